package unnamed;

/**
 * Room owner sets the key mode (4 or 8) at 16, 20 bytes in all. No reply is awaited; the server
 * pushes the room state. Command 536 is a guess: the code gives no trace of this id.
 */
public final class ValuePacket extends BasePacket {
    public int value;

    public ValuePacket() {
        this.commandId = 536;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        ByteUtil.writeInt(this.value, out, 16);
        return 20;
    }
}
