package unnamed;

public final class ScoreRequest extends BasePacket
{
    public int playerId = 0;
    
    public ScoreRequest()
    {
        commandId = 0x271;
    }
   
    public final boolean parse(byte[] aReferenceByteArray)
    {
        return false;
    }
    
    /**
     * 20 bytes: the header followed by playerId at 16. The buffer must hold at least 20 bytes.
     */
    public final int encode(byte[] aReferenceByteArray)
    {
        ByteUtil.writeInt(sessionId, aReferenceByteArray, 0);
        ByteUtil.writeInt(commandId, aReferenceByteArray, 12);
        ByteUtil.writeInt(playerId, aReferenceByteArray, 16);
        
        return 20;
    }
}
