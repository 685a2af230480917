package unnamed;

// 解析命令 557 的响应
public final class CharacterInfoPacket extends BasePacket {
    public int level;
    public String nickname;
    public String guild;
    public String title;

    public CharacterInfoPacket() {
        commandId = 557;
    }

    public final boolean parse(byte[] data) {
        // Exactly 160 bytes; the last field, title, spans offsets 108 to 155.
        if (data == null || data.length != 160) return false;

        level = ByteUtil.readInt(data, 24);
        nickname = ByteUtil.readString(data, 28, 64);
        guild = ByteUtil.readString(data, 92, 16);
        title = ByteUtil.readString(data, 108, 48);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
