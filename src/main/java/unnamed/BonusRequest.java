/*
 * Sends command 634 with one int, value, at offset 16, in a 20-byte frame. The caller sets value
 * before encoding.
 */
package unnamed;

public final class BonusRequest extends BasePacket {

    public BonusRequest() {
        commandId = 634;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    public final int encode(byte data[]) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(value, data, 16);
        return 20;
    }

    public int value;
}
