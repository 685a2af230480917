/*
 * Parses the 20-byte reply to command 8, keeping the int at offset 16 as result; null or any other
 * length fails.
 */
package unnamed;

public final class MainPasswordChangeReply extends ClientRequest {

    public MainPasswordChangeReply() {
        commandId = 8;
    }

    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20)
            return false;
        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte data[]) {
        return 0;
    }

    public int result;
}
