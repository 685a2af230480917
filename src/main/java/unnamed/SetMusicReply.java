/*
 * Received-only message for command 1284: parse keeps one int result from a 20-byte frame, and
 * encode writes nothing and returns 0.
 */
package unnamed;

public final class SetMusicReply extends ResponseBase {
    public SetMusicReply() {
        commandId = 1284;
    }

    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20) {
            return false;
        } else {
            result = ByteUtil.readInt(data, 16);
            return true;
        }
    }

    public final int encode(byte data[]) {
        return 0;
    }

    public int result;
}
