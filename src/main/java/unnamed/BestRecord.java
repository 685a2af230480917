/*
 * Decodes a message whose body must be exactly 20 bytes by reading one int at offset 16 into
 * value; encoding writes nothing and returns 0.
 */
package unnamed;

public final class BestRecord extends BasePacket {

    public int value;

    public BestRecord() {
        commandId = 633;
    }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 20) {
            return false;
        }
        value = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
