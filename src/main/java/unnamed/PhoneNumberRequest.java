/*
 * Carries a phone number. setPhoneNumber must run before encode, which writes the header and then
 * the number bytes.
 */
package unnamed;

// 手机号数据包，用于向服务器发送玩家的手机号
public final class PhoneNumberRequest extends BasePacket {

    public byte[] numberBytes; // 手机号的字节数组

    // 构造函数 - 设置命令ID为0x2a6
    public PhoneNumberRequest() {
        commandId = 0x2a6;
    }

    // 设置要发送的手机号
    public final void setPhoneNumber(String number) {
        numberBytes = ByteUtil.toBytes(number);
    }

    // 此数据包仅用于编码，不支持解析
    public final boolean parse(byte[] data) {
        return false;
    }

    // 将名称数据编码到指定的字节缓冲区
    public final int encode(byte[] data) {
        // 写入基础数据包字段
        ByteUtil.writeInt(sessionId, data, 0);
        // The number goes at 0x14 (20) and is cut to 32 bytes, so it ends by byte 52, which is the
        // returned length; a 40-byte number loses its last 8 bytes.
        ByteUtil.writeInt(commandId, data, 12);
        // 写入手机号（最多32字节）
        System.arraycopy(numberBytes, 0, data, 0x14, numberBytes.length > 32 ? 32 : numberBytes.length);
        // 返回总数据包大小
        return 52;
    }
}
