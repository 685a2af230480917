/*
 * Builds the header-only logout request for command 5, writing sessionId at 0 and commandId at 12;
 * replies are never parsed here.
 */
package unnamed;

public final class MainLogoutRequest extends ClientRequest {
    public MainLogoutRequest() {
        this.commandId = 5;
    }

    @Override
    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * Header-only 16-byte packet. Bytes 4 to 11 are not written.
     */
    @Override
    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        return 16;
    }
}
