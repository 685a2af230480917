package unnamed;

public final class RankReply extends BasePacket
{
    public int rankValue;
    
    public RankReply()
    {
        commandId = 0x20B;
    }
    
    /**
     * Accepts only exactly 20 bytes: the header plus rankValue at 16.
     */
    public final boolean parse(byte[] aReferenceByteArray)
    {
        if (aReferenceByteArray == null || aReferenceByteArray.length != 20)
        {
            return false;
        }
        
        rankValue = ByteUtil.readInt(aReferenceByteArray, 16);
        
        return true;
    }

    public final int encode(byte[] aReferenceByteArray)
    {
        return 0;
    }
}
