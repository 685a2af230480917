/*
 * Accepts only a 20-byte packet for command 1282 and reads nothing from it; encode writes nothing
 * and returns 0.
 */
package unnamed;

public final class EmptyResponse extends ResponseBase {

    public EmptyResponse() {
        this.commandId = 1282;
    }

    @Override
    public final boolean parse(final byte[] data) {
        if (data == null || data.length != 20) {
            return false;
        }
        return true;
    }

    @Override
    public final int encode(final byte[] data) {
        return 0;
    }
}
