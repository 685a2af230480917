package unnamed;

public final class SessionReply extends ResponseBase
{
    public int result;
    
    public SessionReply()
    {
        commandId = 0x50C;
    }
 
    /**
     * Accepts only exactly 20 bytes. The int at 16 goes into result, so the inherited sessionId
     * stays 6.
     */
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 20)
        {
            return false;
        }
        
        result = ByteUtil.readInt(data, 16);
        
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
