/*
 * Outgoing-only packet for command 655: encode writes the session id at 0, the command id at 12
 * and count at 16, giving 20 bytes, and parse always returns false.
 */
package unnamed;

public final class MyItemsRequest extends BasePacket {
    public int count;

    public MyItemsRequest() {
        commandId = 655;
    }

    public final boolean parse(final byte[] data) {
        return false;
    }

    public final int encode(final byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);

        ByteUtil.writeInt(count, data, 16);

        return 20;
    }
}
