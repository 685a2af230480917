package unnamed;

public final class CountPacket extends ReadOnlyChunkBase {
    public int count;

    public CountPacket() {
        this.commandId = 72;
    }

    /**
     * Only 24-byte data parses. The count is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 24) {
            return false;
        }
        this.count = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte out[]) {
        return 0;
    }
}
