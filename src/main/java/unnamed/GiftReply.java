package unnamed;

public final class GiftReply extends BasePacket {
    public int result;

    public GiftReply() {
        this.commandId = 648;
    }

    /**
     * Only 20-byte data parses. The result is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20) {
            return false;
        }
        this.result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte out[]) {
        return 0;
    }
}
