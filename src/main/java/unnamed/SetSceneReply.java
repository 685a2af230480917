/*
 * Received-only message for command 0x20B, which is 523: parse fills the single result field once
 * the length check passes, and encode reports 0 bytes written.
 */
package unnamed;

public final class SetSceneReply extends BasePacket
{
    public int result;
    
    public SetSceneReply()
    {
        commandId = 0x20B;
    }
    
    /**
     * Accepts only exactly 20 bytes: the header plus result at 16.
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
