/*
 * Writes a bare 16-byte header, with the session id at offset 0 and command 0x025E at 12, leaving
 * the other bytes untouched; parse always returns false.
 */
package unnamed;

// 只编码请求头，不解析
public final class KeepAlivePacket extends BasePacket {
    public KeepAlivePacket() {
        commandId = 0x025E;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);                                         
        ByteUtil.writeInt(commandId, data, 12);                                        
        return 16;                                                                          
    }
}
