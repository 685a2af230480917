/*
 * Checks that a command-1290 response is exactly 212 bytes and reads four fixed-width strings at
 * offsets 32, 48, 80 and 144 without storing them; encode writes nothing.
 */
package unnamed;

// 只解析响应，不编码发送
public final class SkinPacket extends ResponseBase {
    public SkinPacket() {
        commandId = 1290;
    }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 212) return false;
        
        ByteUtil.readString(data, 32, 16);
        ByteUtil.readString(data, 48, 32);
        ByteUtil.readString(data, 80, 64);
        ByteUtil.readString(data, 144, 64);
        
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
