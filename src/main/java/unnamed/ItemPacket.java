package unnamed;

public final class ItemPacket extends BasePacket {
    public int value;

    public ItemPacket() {
        this.commandId = 680;
    }

    /**
     * Only 20-byte data parses. The value is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20) {
            return false;
        }
        this.value = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte out[]) {
        return 0;
    }
}
