package unnamed;

public final class KeyInfoPacket extends BasePacket {
    public String token;
    public String name;

    public KeyInfoPacket() { commandId = 548; }

    public final boolean parse(byte[] data) {
        // Only an exactly 96-byte buffer parses; any other length leaves name and token unchanged.
        if (data == null || data.length != 96) return false;
        name = ByteUtil.readString(data, 0x10, 0x10);
        token = ByteUtil.readString(data, 0x20, 0x40);
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
