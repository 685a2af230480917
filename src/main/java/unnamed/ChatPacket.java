/*
 * Builds an outgoing chat request. setMessage must run before encode, because encode copies from
 * payload. encode writes the session id at 0, the command at 12, the item id at 16, and up to 48
 * message bytes from offset 20. It always returns the fixed length 68 (20 + 48), and leaves
 * unwritten buffer bytes as they were.
 */
package unnamed;

// 客户端聊天消息数据包，用于向服务器发送聊天信息
public final class ChatPacket extends BasePacket {

    public int itemId;         // 使用的道具编号
    public byte[] payload;    // 聊天消息内容（最多48字节）

    // 构造函数 - 设置命令ID为0x28d
    public ChatPacket() {
        commandId = 0x28d;
    }

    // 设置要发送的聊天消息及其道具编号
    public final void setMessage(int itemId, String message) {
        this.itemId = itemId;
        payload = ByteUtil.toBytes(message);
    }

    // 此数据包仅用于编码，不支持解析
    public final boolean parse(byte[] data) {
        return false;
    }

    // 将聊天消息编码到指定的字节缓冲区
    public final int encode(byte[] data) {
        // 写入基础数据包字段
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        // 写入聊天消息字段
        ByteUtil.writeInt(itemId, data, 16);
        // 写入消息载荷（最多48字节）
        System.arraycopy(payload, 0, data, 20, payload.length > 48 ? 48 : payload.length);
        // 返回总数据包大小
        return 68;
    }
}
