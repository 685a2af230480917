/*
 * Outgoing-only packet 632: encode puts the session id at 0, the command id at 12 and value at 16,
 * then returns 20, and parse always returns false.
 */
package unnamed;

public final class PlayModeRequest extends BasePacket {
    public int value;

    public PlayModeRequest() {
        commandId = 632;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(sessionId, buffer, 0);
        ByteUtil.writeInt(commandId, buffer, 12);
        ByteUtil.writeInt(value, buffer, 16);
        return 20;
    }
}
