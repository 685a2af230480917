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
   
    public final boolean parse(byte[] aReferenceByteArray)
    {
        return false;
    }
    
    /**
     * 28 bytes: the header, then valueA, valueB and valueC at 16, 20 and 24.
     */
    public final int encode(byte[] aReferenceByteArray)
    {
        ByteUtil.writeInt(sessionId, aReferenceByteArray, 0);
        ByteUtil.writeInt(commandId, aReferenceByteArray, 12);
        ByteUtil.writeInt(valueA, aReferenceByteArray, 16);
        ByteUtil.writeInt(valueB, aReferenceByteArray, 20);
        ByteUtil.writeInt(valueC, aReferenceByteArray, 24);
        
        return 28;
    }
}
