package unnamed;

public final class ClientInfoPacket2 extends TypedChunkBase {
    public int roomId;

    public ClientInfoPacket2() {
        commandId = 1287;
    }

    public final boolean parse(final byte[] dataField) {
        return false;
    }

    public final int encode(final byte[] dataField) {
        ByteUtil.write4(sessionId, dataField, 0);
        ByteUtil.write4(commandId, dataField, 12);

        ByteUtil.write4(roomId, dataField, 16);

        return 20;
    }
}
