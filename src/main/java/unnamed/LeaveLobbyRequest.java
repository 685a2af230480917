/*
 * Builds the 16-byte header-only request for command 573, with sessionId at 0 and commandId at 12;
 * it never parses replies.
 */
package unnamed;

public final class LeaveLobbyRequest extends BasePacket {

    public LeaveLobbyRequest() {
        commandId = 573;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    public final int encode(byte data[]) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        return 16;
    }
}
