/*
 * Request 0x247 that carries a player name and an int code. setPayload must run before encode,
 * because payload starts null. encode then writes a 36-byte packet with the name bytes from offset
 * 16 and the code at 32.
 */
package unnamed;

public final class NamedRequest extends BasePacket
{    
    public byte[] payload;
    public int replyCode = 0;
            
    public NamedRequest()
    {
        commandId = 0x247;
    }
    
    public final void setPayload(final int replyCode, final String playerName)
    {
        this.replyCode = replyCode;
        payload = ByteUtil.toBytes(playerName);
    }
    
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        // A name of up to 16 bytes fits in offsets 16 to 31; a shorter one leaves the rest of that
        // range as data held it.
        System.arraycopy(payload, 0, data, 16, payload.length);
        ByteUtil.writeInt(replyCode, data, 32);
        
        return 36;
    }  
}
