package unnamed;

public final class ResultPacket2 extends ServerReply {
    public int value;

    public ResultPacket2() { commandId = 1029; }

    public final boolean parse(byte[] data) {
        // Accepts only exactly 20 bytes; value is read from offset 0x10.
        if (data == null || data.length != 20) return false;
        value = ByteUtil.readInt(data, 0x10);
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
