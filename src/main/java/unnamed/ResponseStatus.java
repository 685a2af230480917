/*
 * Accepts only a 24-byte packet for command 674 and reads resultCode from the int at offset 16;
 * encode writes nothing.
 */
package unnamed;

public final class ResponseStatus extends BasePacket {

    public int resultCode;

    public ResponseStatus() {
        this.commandId = 674;
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        if (buffer == null || buffer.length != 24) {
            return false;
        }
        this.resultCode = ByteUtil.readInt(buffer, 16);
        return true;
    }

    @Override
    public final int encode(final byte[] array) {
        return 0;
    }
}
