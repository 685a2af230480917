/*
 * Request 0x253 sent as a 16-byte header only, with sessionId at offset 0 and commandId at 12;
 * parse rejects every input.
 */
package unnamed;

public final class LogoutRequest extends BasePacket
{
    public LogoutRequest()
    {
        commandId = 0x253;
    }
   
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        
        return 16;
    }
}
