package unnamed;

public final class PingPacket2 extends BasePacket {
    public int count;

    public PingPacket2() {
        commandId = 655;
    }

    public final boolean parse(final byte[] dataField) {
        return false;
    }

    public final int encode(final byte[] dataField) {
        ByteUtil.writeInt(sessionId, dataField, 0);
        ByteUtil.writeInt(commandId, dataField, 12);

        ByteUtil.writeInt(count, dataField, 16);

        return 20;
    }
}
