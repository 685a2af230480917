/*
 * Request 0x23A made of a bare 16-byte header: encode writes sessionId at offset 0 and commandId
 * at 12, and parse always returns false.
 */
package unnamed;

public final class EnterLobbyRequest extends BasePacket
{
    public EnterLobbyRequest()
    {
        commandId = 0x23A;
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
