/*
 * Decodes the reply to command 658. Only a frame of exactly 20 bytes is accepted, and result is
 * read from offset 16. Encoding is not supported and returns 0.
 */
package unnamed;

public final class AccountEditReply extends BasePacket {
    public int result;
    public AccountEditReply() {
        this.commandId = 658;
    }
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 20)
            return false;

        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
