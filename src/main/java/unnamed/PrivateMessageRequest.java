package unnamed;

public final class PrivateMessageRequest extends BasePacket {
    public byte[] text;
    public byte[] recipient;
    public byte[] sender;

    public PrivateMessageRequest() {
        this.commandId = 558;
    }

    public final void setMessage(final String text, final String recipient, final String sender) {
        this.text = ByteUtil.toBytes(text);
        this.recipient = ByteUtil.toBytes(recipient);
        this.sender = ByteUtil.toBytes(sender);
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        return false;
    }

    /**
     * Copies are not truncated. Text at 24, recipient at 88 and sender at 104 must fit in 64,
     * 16 and 16 bytes of the 120-byte packet. Bytes 16-23 are not written.
     */
    @Override
    public final int encode(final byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        System.arraycopy(this.text, 0, array, 24, this.text.length);
        System.arraycopy(this.recipient, 0, array, 88, this.recipient.length);
        System.arraycopy(this.sender, 0, array, 104, this.sender.length);
        return 120;
    }
}
