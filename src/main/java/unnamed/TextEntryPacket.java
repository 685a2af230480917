package unnamed;

/**
 * 整数与文本请求包（命令 ID 0x233）。
 * <p>格式如下：</p>
 * <pre>
 *   偏移   字段
 *   0      sessionId
 *   12     命令 ID
 *   24     文本字节
 *   40     类型（int）
 *   44     总长度
 * </pre>
 */
public final class TextEntryPacket extends BasePacket {

    /** 类型值。 */
    public int type = 0;
    /** 文本内容字节。 */
    public byte[] text;

    /** 构造函数，设置命令 ID 为 0x233。 */
    public TextEntryPacket() {
        this.commandId = 563;
    }

    /**
     * 设置类型和文本内容。
     * @param type 类型值
     * @param text 文本内容
     */
    public final void set(int type, String text) {
        this.type = type;
        this.text = ByteUtil.toBytes(text);
    }

    /** 请求包不解析，直接返回 false。 */
    public final boolean parse(byte[] data) {
        return false;
    }

    /** 编码为发送字节数组。返回总长度 44。 */
    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(this.sessionId, buffer, 0);
        ByteUtil.writeInt(this.commandId, buffer, 12);
        System.arraycopy(this.text, 0, buffer, 24, this.text.length);
        ByteUtil.writeInt(this.type, buffer, 40);
        return 44;
    }
}
