/*
 * Encodes a 20-byte request for command 671, with the session id at offset 0, the command id at 12
 * and one integer value at 16.
 */
package unnamed;

public final class ActionRequest extends BasePacket {
    public int value;

    public ActionRequest() {
        commandId = 671;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(value, data, 16);
        return 20;
    }
}
