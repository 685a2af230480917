/*
 * Encodes the first packet the client sends: the session id at 0, the command at 12, the low 32
 * bits of sessionKey at 72, then four fixed ints at 76–88, for 92 bytes in all. Parsing is
 * unsupported.
 */
package unnamed;

// 客户端连接初始化数据包
public final class ClientHelloPacket extends BasePacket {

    public long sessionKey;

    // 构造函数 - 设置命令ID
    public ClientHelloPacket() {
        commandId = 0x201;
    }

    // 此数据包仅用于编码，不支持解析
    public final boolean parse(byte[] data) {
        return false;
    }

    // 将客户端初始问候编码到数据包缓冲区
    public final int encode(byte[] data) {
        // 写入基础数据包字段
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        // The cast keeps only the low 32 bits of the long key.
        ByteUtil.writeInt((int) sessionKey, data, 72);
        // 写入固定的客户端参数
        ByteUtil.writeInt(0x82, data, 76);
        ByteUtil.writeInt(10, data, 80);
        ByteUtil.writeInt(4, data, 84);
        ByteUtil.writeInt(8, data, 88);
        return 92;
    }
}
