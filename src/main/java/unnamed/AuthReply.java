package unnamed;

/**
 * Reply body is exactly 276 bytes: the signature spans 148 to 276.
 */
public final class AuthReply extends BasePacket {
    // 用户ID
    public int userId;
    // 用户昵称
    public String nickname;
    // 个性签名
    public String signature;
    public AuthReply() {
        commandId = 0x259;
    }

    public final boolean parse(byte[] body) {
        if(body == null || body.length != 276)
            return false;
        userId = ByteUtil.readInt(body, 16);  // 偏移位置16开始读取用户ID
        nickname = ByteUtil.readString(body, 20, 128);  // 从偏移位置20读取128字节的昵称
        signature = ByteUtil.readString(body, 148, 128);  // 从偏移位置148读取128字节的签名
        return true;
    }

    /**
     * Parse-only; it encodes nothing and returns length 0.
     */
    public final int encode(byte[] body) {
        return 0;
    }
}
