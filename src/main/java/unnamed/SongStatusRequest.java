package unnamed;

public final class SongStatusRequest extends BasePacket
{
    public int valueA, songId, valueC;
    
    public SongStatusRequest()
    {
        commandId = 0x26D;
    }
    
    /**
     * Must be called before encode(), otherwise all three values are sent as zero.
     */
    public final void setValues(int a, int songId, int c)
    {
        this.valueA = a;
        this.songId = songId;
        this.valueC = c;
    }
   
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    /**
     * 28 bytes: the header, then valueA, songId and valueC at 16, 20 and 24.
     */
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(valueA, data, 16);
        ByteUtil.writeInt(songId, data, 20);
        ByteUtil.writeInt(valueC, data, 24);
        
        return 28;
    }
}
