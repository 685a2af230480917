package unnamed;

public final class HeartbeatRequest2 extends ClientRequest {
    public HeartbeatRequest2() {
        this.commandId = 5;
    }

    @Override
    public final boolean parse(byte[] array) {
        return false;
    }

    /**
     * Header-only 16-byte packet. Bytes 4 to 11 are not written.
     */
    @Override
    public final int encode(byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        return 16;
    }
}
