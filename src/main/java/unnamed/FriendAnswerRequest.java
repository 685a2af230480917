package unnamed;

/**
 * 字符串与整数请求包（命令 ID 0x225）。
 * <p>格式如下：</p>
 * <pre>
 *   偏移   字段
 *   0      sessionId
 *   12     命令 ID
 *   16     字符串字节
 *   32     整数值
 *   36     总长度
 * </pre>
 */
public final class FriendAnswerRequest extends BasePacket {

    /** 字符串字节。 */
    public byte[] nameBytes;
    /** 附加整数值。 */
    public int reject;

    /** 构造函数，设置命令 ID 为 0x225。 */
    public FriendAnswerRequest() {
        this.commandId = 549;
    }

    /** 设置字符串和整数值。 */
    public final void setName(String name, int reject) {
        this.nameBytes = ByteUtil.toBytes(name);
        this.reject = reject;
    }

    /** 请求包不解析，直接返回 false。 */
    public final boolean parse(byte[] data) {
        return false;
    }

    /** 编码为发送字节数组。返回总长度 36。 */
    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(this.sessionId, buffer, 0);
        ByteUtil.writeInt(this.commandId, buffer, 12);
        System.arraycopy(this.nameBytes, 0, buffer, 16, this.nameBytes.length);
        ByteUtil.writeInt(this.reject, buffer, 32);
        return 36;
    }
}
