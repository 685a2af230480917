package unnamed;

/**
 * 整数值请求包（命令 ID 0x205）。
 * <pre>
 *   偏移   字段
 *   0      sessionId
 *   12     命令 ID
 *   16     值（整数）
 *   20     总长度
 * </pre>
 */
public final class RoomPageRequest extends BasePacket {

    /** 发送的整数值，默认 0。 */
    public int value = 0;

    /** 构造函数，设置命令 ID 为 0x205。 */
    public RoomPageRequest() {
        this.commandId = 517;
    }

    /** 请求包不解析，直接返回 false。 */
    public final boolean parse(byte[] data) {
        return false;
    }

    /** 编码为发送字节数组。返回总长度 20。 */
    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        ByteUtil.writeInt(this.value, data, 16);
        return 20;
    }
}
