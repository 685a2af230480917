package unnamed;

public final class KeyInfoPacket extends BasePacket {
    public String message;
    public String senderName;

    public KeyInfoPacket() { commandId = 548; }

    public final boolean parse(byte[] data) {
        // Only an exactly 96-byte buffer parses; any other length leaves senderName and message unchanged.
        if (data == null || data.length != 96) return false;
        senderName = ByteUtil.readString(data, 0x10, 0x10);
        message = ByteUtil.readString(data, 0x20, 0x40);
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
