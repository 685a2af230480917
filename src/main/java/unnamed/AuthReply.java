package unnamed;

/**
 * Reply body is exactly 276 bytes: the url spans 148 to 276.
 */
public final class AuthReply extends BasePacket {
    // 0 文本, 1 文本+进入链接, 2 文本+下载链接
    public int type;
    // 公告文本
    public String message;
    // 链接地址 (不含 http://)
    public String url;
    public AuthReply() {
        commandId = 0x259;
    }

    public final boolean parse(byte[] data) {
        if(data == null || data.length != 276)
            return false;
        type = ByteUtil.readInt(data, 16);  // 偏移位置16开始读取类型
        message = ByteUtil.readString(data, 20, 128);  // 从偏移位置20读取128字节的文本
        url = ByteUtil.readString(data, 148, 128);  // 从偏移位置148读取128字节的链接
        return true;
    }

    /**
     * Parse-only; it encodes nothing and returns length 0.
     */
    public final int encode(byte[] data) {
        return 0;
    }
}
