package unnamed;

public final class AntiArrowPacket extends ServerReply {
    public int antiArrows;

    public AntiArrowPacket() { commandId = 1029; }

    public final boolean parse(byte[] data) {
        // Accepts only exactly 20 bytes; antiArrows is read from offset 0x10.
        if (data == null || data.length != 20) return false;
        antiArrows = ByteUtil.readInt(data, 0x10);
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
