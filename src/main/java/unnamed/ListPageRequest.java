/*
 * Encodes the 20-byte request for command 554: sessionId at 0, commandId at 12 and the page number
 * at 16. page defaults to 0, and parsing always fails.
 */
package unnamed;

public final class ListPageRequest extends BasePacket {
    public int page = 0;

    public ListPageRequest () {
        commandId = 554;
    }
    public final boolean parse (byte[] data) {
        return false;
    }
    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        ByteUtil.writeInt(this.page, data, 16);
        return 20;
    }
}
