/*
 * Builds the command 643 request: setItem stores an id, a mode and the label's bytes, and encode
 * lays them into a 40-byte frame after the session and command ids. setItem must run before
 * encode, because encode reads label's length.
 */
package unnamed;

public final class ShopListRequest extends BasePacket {

    public int itemId;
    public byte[] label;
    public int mode;

    public ShopListRequest() {
        this.commandId = 643;
    }

    public final void setItem(final int id, final int mode, final String text) {
        this.itemId = id;
        this.mode = mode;
        this.label = ByteUtil.toBytes(text);
    }

    @Override
    public final boolean parse(final byte[] data) {
        return false;
    }

    /**
     * The label is copied whole at 20 and has 16 bytes before the mode at 36, in a 40-byte
     * packet.
     */
    @Override
    public final int encode(final byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        ByteUtil.writeInt(this.itemId, data, 16);
        System.arraycopy(this.label, 0, data, 20, this.label.length);
        // The mode is written after the label, so it replaces any label bytes that reach offset
        // 36.
        ByteUtil.writeInt(this.mode, data, 36);
        return 40;
    }
}
