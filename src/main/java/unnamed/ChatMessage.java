/*
 * Parses the 96-byte chat body the server forwards: a 64-byte message at offset 16 and a 16-byte
 * sender at 80, which together end exactly at 96. Any other length is rejected, and encode writes
 * nothing.
 */
package unnamed;

// 服务器聊天消息数据包，包含从其他用户接收到的聊天信息
public final class ChatMessage extends BasePacket {

    /**
     * Filled only by a successful parse; the chat handler in LobbyScreen joins it with the sender
     * to build the chat line.
     */
    public String message;     // 聊天消息内容（最多64字节）
    public String sender;      // 发送者用户名（最多16字节）

    // 构造函数 - 设置命令ID为0x221
    public ChatMessage() {
        commandId = 0x221;
    }

    // 从服务器解析聊天消息数据包
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 96) {
            return false;
        }
        message = ByteUtil.readString(data, 0x10, 64);
        sender = ByteUtil.readString(data, 80, 16);
        return true;
    }

    // 此数据包仅用于解析，不支持编码
    public final int encode(byte[] data) {
        return 0;
    }
}
