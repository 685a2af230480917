package unnamed;

// 只编码请求，不解析
public final class GiftRequestPacket extends BasePacket {
    public int targetId;

    public GiftRequestPacket() {
        commandId = 522;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * 20 bytes: sessionId at 0, commandId at 12 and targetId at 16. Bytes 4 to 11 keep whatever
     * the buffer already holds.
     */
    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);                                         
        ByteUtil.writeInt(commandId, data, 12);                                        
        ByteUtil.writeInt(targetId, data, 16);                              
        return 20;                                                   
    }                                                            
}
