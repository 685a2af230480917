package unnamed;

public final class AcceptInviteRequest extends BasePacket
{
    public int roomIndex = 0;
    
    public AcceptInviteRequest()
    {
        commandId = 0x271;
    }
   
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    /**
     * 20 bytes: the header followed by roomIndex at 16. The buffer must hold at least 20 bytes.
     */
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(roomIndex, data, 16);
        
        return 20;
    }
}
