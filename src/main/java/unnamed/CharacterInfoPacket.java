/*
 * Decodes the fixed 160-byte reply to command 557 into result, body, sender and time, each read
 * from a fixed offset; encode writes nothing and returns 0, so this type is only ever parsed.
 */
package unnamed;

// 解析命令 557 的响应
public final class CharacterInfoPacket extends BasePacket {
    public int result;
    public String body;
    public String sender;
    public String time;

    public CharacterInfoPacket() {
        commandId = 557;
    }

    public final boolean parse(byte[] data) {
        // Exactly 160 bytes; the last field, time, spans offsets 108 to 155.
        if (data == null || data.length != 160) return false;

        result = ByteUtil.readInt(data, 24);
        body = ByteUtil.readString(data, 28, 64);
        sender = ByteUtil.readString(data, 92, 16);
        time = ByteUtil.readString(data, 108, 48);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
