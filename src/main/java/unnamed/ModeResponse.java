/*
 * Parses a 20-byte packet for command 520, taking mode from the int at offset 16; mode stays 2
 * until a packet parses.
 */
package unnamed;

public final class ModeResponse extends BasePacket {
    public int mode;

    public ModeResponse() {
        this.mode = 2;
        this.commandId = 520;
    }

    @Override
    public final boolean parse(final byte[] data) {
        if (data == null || data.length != 20) {
            return false;
        }
        this.mode = ByteUtil.readInt(data, 16);
        return true;
    }

    @Override
    public final int encode(final byte[] data) {
        return 0;
    }
}
