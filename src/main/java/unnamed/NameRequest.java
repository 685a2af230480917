package unnamed;

public final class NameRequest extends ResponseBase {
    public int page;
    public byte[] payload;
    public int category;

    public NameRequest() {
        this.commandId = 1285;
    }

    /**
     * text becomes the payload. In encode it is copied whole from offset 16, before page and
     * category are written at 32 and 36.
     */
    public final void setRecord(final String text, final int page, final int category) {
        this.page = page;
        this.payload = ByteUtil.toBytes(text);
        this.category = category;
    }

    @Override
    public final boolean parse(final byte[] data) {
        return false;
    }

    /**
     * Packet is 40 bytes. The payload has offsets 16 to 31 before the page value.
     */
    @Override
    public final int encode(final byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        System.arraycopy(this.payload, 0, data, 16, this.payload.length);
        ByteUtil.writeInt(this.page, data, 32);
        ByteUtil.writeInt(this.category, data, 36);
        return 40;
    }
}
