/*
 * Outgoing packet for command 556: encode writes the session id at 0, the command id at 12 and
 * value at 24, returning 28 bytes.
 */
package unnamed;

public final class RequestPacket2 extends BasePacket {

    public RequestPacket2() {
        commandId = 556;
        value = 0;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    public final int encode(byte data[]) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(value, data, 24);
        return 28;
    }

    public int value;
}
