package unnamed;

/**
 * Picks a server from the 80 list: the chosen server id at 16, 20 bytes in all. The reply is 38
 * (HeaderRecord). Command 37 is inferred from that reply (request = reply - 1).
 */
public final class ServerSelectRequest extends ClientRequest {
    public int serverId;

    public ServerSelectRequest() {
        this.commandId = 37;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        ByteUtil.writeInt(this.serverId, out, 16);
        return 20;
    }
}
