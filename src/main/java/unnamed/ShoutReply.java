/*
 * Received-only message for command 794: parse keeps one int result and returns false on null or
 * wrong-length input, and encode writes nothing.
 */
package unnamed;

public final class ShoutReply extends StatusBase {

    public int result;

    public ShoutReply() {
        commandId = 794;
    }

    /**
     * Accepts exactly 20 bytes. The result is the int at offset 16.
     */
    public final boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }

        if (data.length != 20) {
            return false;
        }

        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] buffer) {
        return 0;
    }
}
