package unnamed;

public final class ItemRequest2 extends BasePacket {

    public int itemId;
    public byte[] label;
    public int count;

    public ItemRequest2() {
        this.commandId = 643;
    }

    public final void setItem(final int id, final int amount, final String text) {
        this.itemId = id;
        this.count = amount;
        this.label = ByteUtil.toBytes(text);
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        return false;
    }

    /**
     * The label is copied whole at 20 and has 16 bytes before the count at 36, in a 40-byte
     * packet.
     */
    @Override
    public final int encode(final byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        ByteUtil.writeInt(this.itemId, array, 16);
        System.arraycopy(this.label, 0, array, 20, this.label.length);
        ByteUtil.writeInt(this.count, array, 36);
        return 40;
    }
}
