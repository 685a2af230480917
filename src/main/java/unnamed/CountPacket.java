package unnamed;

public final class CountPacket extends ClientRequest {
    public int result;

    public CountPacket() {
        this.commandId = 72;
    }

    /**
     * Only 24-byte data parses. The result is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 24) {
            return false;
        }
        this.result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte data[]) {
        return 0;
    }
}
