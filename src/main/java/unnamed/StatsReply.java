package unnamed;

public final class StatsReply extends BasePacket
{
    public int totalPlays;
    public int bestScore;
    
    public StatsReply()
    {
        commandId = 0x250;
    }
    
    /**
     * Accepts only exactly 24 bytes: the header, then totalPlays at 16 and bestScore at 20.
     */
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 24)
        {
            return false;
        }
        
        totalPlays = ByteUtil.readInt(data, 16);
        bestScore = ByteUtil.readInt(data, 20);
        
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
