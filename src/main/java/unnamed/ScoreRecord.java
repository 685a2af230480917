package unnamed;

public final class ScoreRecord extends BasePacket {

    public int value;

    public ScoreRecord() {
        commandId = 617;
    }

    public final boolean parse(byte[] packet) {
        // Accepts only a 20-byte reply, and value is read from offset 16.
        if (packet == null || packet.length != 20) {
            return false;
        }
        value = ByteUtil.readInt(packet, 16);
        return true;
    }

    public final int encode(byte[] packet) {
        return 0;
    }
}
