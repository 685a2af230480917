package unnamed;

// 名称数据包，用于向服务器发送名称信息
public final class NamePacket2 extends BasePacket {

    public byte[] nameBytes;   // 名称的字节数组

    // 构造函数 - 设置命令ID为0x2a6
    public NamePacket2() {
        commandId = 0x2a6;
    }

    // 设置要发送的名称
    public final void setName(String name) {
        nameBytes = ByteUtil.toBytes(name);
    }

    // 此数据包仅用于编码，不支持解析
    public final boolean parse(byte[] data) {
        return false;
    }

    // 将名称数据编码到指定的字节缓冲区
    public final int encode(byte[] data) {
        // 写入基础数据包字段
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        // 写入名称数据（最多32字节）
        System.arraycopy(nameBytes, 0, data, 0x14, nameBytes.length > 32 ? 32 : nameBytes.length);
        // 返回总数据包大小
        return 52;
    }
}
