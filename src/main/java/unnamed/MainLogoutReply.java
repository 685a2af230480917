/*
 * Accepts only a 16-byte, header-only reply to command 6; it carries no fields, and null or any
 * other length fails.
 */
package unnamed;

public final class MainLogoutReply extends ClientRequest {

    public MainLogoutReply() {
        this.commandId = 6;
    }

    public final boolean parse(final byte[] data) {
        if (data == null || data.length != 16) return false;

        return true;
    }

    public final int encode(final byte[] data) {
        return 0;
    }
}
