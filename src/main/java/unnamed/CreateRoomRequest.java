/*
 * Sends command 591 as a bare 16-byte header with no body. parse always returns false.
 */
package unnamed;

public final class CreateRoomRequest extends BasePacket {

    public CreateRoomRequest() {
        commandId = 591;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * 16-byte request: session id at 0, command id at 12.
     */
    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        return 16;
    }
}
