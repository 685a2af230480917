package unnamed;

public final class SongStatusRequest extends BasePacket
{
    public int valueA, valueB, valueC;
    
    public SongStatusRequest()
    {
        commandId = 0x26D;
    }
    
    /**
     * Must be called before encode(), otherwise all three values are sent as zero.
     */
    public final void setValues(int a, int b, int c)
    {
        this.valueA = a;
        this.valueB = b;
        this.valueC = c;
    }
   
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    /**
     * 28 bytes: the header, then valueA, valueB and valueC at 16, 20 and 24.
     */
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(valueA, data, 16);
        ByteUtil.writeInt(valueB, data, 20);
        ByteUtil.writeInt(valueC, data, 24);
        
        return 28;
    }
}
