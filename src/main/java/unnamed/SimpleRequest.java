/*
 * Encodes command 537 as a 20-byte request: the session id at offset 0, the command id at 12 and
 * value at 16. parse returns false for every input.
 */
package unnamed;

public final class SimpleRequest extends BasePacket {
    public int value;

    public SimpleRequest() {
        this.commandId = 537;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        ByteUtil.writeInt(this.value, out, 16);
        return 20;
    }
}
