package unnamed;

public final class LoginRequest extends BasePacket
{
    public LoginRequest()
    {
        commandId = 0x23A;
    }
   
    public final boolean parse(byte[] aReferenceByteArray)
    {
        return false;
    }
    
    /**
     * Header-only request of 16 bytes: sessionId at 0, commandId at 12. Bytes 4..11 are left as
     * they are in the buffer.
     */
    public final int encode(byte[] aReferenceByteArray)
    {
        ByteUtil.writeInt(sessionId, aReferenceByteArray, 0);
        ByteUtil.writeInt(commandId, aReferenceByteArray, 12);
        return 16;
    }
}
