package unnamed;

public final class StatusPacket extends BasePacket {
    public int status;

    public StatusPacket() {
        this.commandId = 677;
    }

    /**
     * Only 24-byte data parses. The status is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 24) {
            return false;
        }
        this.status = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte out[]) {
        return 0;
    }
}
