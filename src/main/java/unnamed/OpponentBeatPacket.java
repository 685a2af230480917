package unnamed;

public final class OpponentBeatPacket extends ServerReply
{
    public int score;
    public int grade;
    
    public OpponentBeatPacket()
    {
        commandId = 0x404;
    }

    /**
     * Accepts only exactly 32 bytes. Score is read at 16 and grade at 28. Bytes 20..27 are
     * not read.
     */
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 32)
        {
            return false;
        }
        
        score = ByteUtil.readInt(data, 16);
        grade = ByteUtil.readInt(data, 28);
        
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
