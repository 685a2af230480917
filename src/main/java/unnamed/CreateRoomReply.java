package unnamed;

public final class CreateRoomReply extends BasePacket
{
    public int roomId;
    public int result;
    
    public CreateRoomReply()
    {
        commandId = 0x250;
    }
    
    /**
     * Accepts only exactly 24 bytes: the header, then roomId at 16 and result at 20.
     */
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 24)
        {
            return false;
        }
        
        roomId = ByteUtil.readInt(data, 16);
        result = ByteUtil.readInt(data, 20);
        
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
