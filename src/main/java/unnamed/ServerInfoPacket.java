/*
 * Request 79: encode writes sessionId at offset 0 and commandId at offset 12, then returns 16.
 */
package unnamed;

public final class ServerInfoPacket extends ClientRequest {
    public ServerInfoPacket() { commandId = 79; }

    public final boolean parse(byte[] data) { return false; }

    public final int encode(byte[] buf) {
        ByteUtil.writeInt(sessionId, buf, 0);
        ByteUtil.writeInt(commandId, buf, 12);
        return 0x10;
    }
}
