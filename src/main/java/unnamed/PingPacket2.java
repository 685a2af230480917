package unnamed;

public final class PingPacket2 extends ChunkBase {
    public int count;

    public PingPacket2() {
        commandId = 655;
    }

    public final boolean parse(final byte[] dataField) {
        return false;
    }

    public final int encode(final byte[] dataField) {
        ByteUtil.write4(sessionId, dataField, 0);
        ByteUtil.write4(commandId, dataField, 12);

        ByteUtil.write4(count, dataField, 16);

        return 20;
    }
}
