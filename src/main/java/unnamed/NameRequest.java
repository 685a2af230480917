package unnamed;

public final class NameRequest extends ResponseBase {
    public int slot;
    public byte[] payload;
    public int count;

    public NameRequest() {
        this.commandId = 1285;
    }

    /**
     * text becomes the payload. In encode it is copied whole from offset 16, before slot and count
     * are written at 32 and 36.
     */
    public final void setRecord(final String text, final int num, final int max) {
        this.slot = num;
        this.payload = ByteUtil.toBytes(text);
        this.count = max;
    }

    @Override
    public final boolean parse(final byte[] data) {
        return false;
    }

    /**
     * Packet is 40 bytes. The payload has offsets 16 to 31 before the slot value.
     */
    @Override
    public final int encode(final byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        System.arraycopy(this.payload, 0, data, 16, this.payload.length);
        ByteUtil.writeInt(this.slot, data, 32);
        ByteUtil.writeInt(this.count, data, 36);
        return 40;
    }
}
