/*
 * Builds the 561 request, which carries a mail index and a clear-all flag. setValues stores both
 * values, and encode writes them after the 16-byte header.
 */
package unnamed;

public final class DeleteMailRequest extends BasePacket {
    public int clearAll;
    public int mailIndex;

    public DeleteMailRequest() {
        this.commandId = 561;
    }

    /**
     * encode writes clearAll at 16 and mailIndex at 20.
     */
    public final void setValues(final int mailIndex, final int clearAll) {
        // The parameters come as mailIndex then clearAll, the opposite of their order in the
        // frame.
        this.mailIndex = mailIndex;
        this.clearAll = clearAll;
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        return false;
    }

    @Override
    public final int encode(final byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        ByteUtil.writeInt(this.clearAll, array, 16);
        ByteUtil.writeInt(this.mailIndex, array, 20);
        // Reports 40 bytes though only bytes 0 to 23 are written here.
        return 40;
    }
}
