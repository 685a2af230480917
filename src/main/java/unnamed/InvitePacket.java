package unnamed;

public final class InvitePacket extends ChunkBase {

    public int userId;

    public InvitePacket() {
        this.commandId = 690;
    }

    public final boolean parse(byte[] dataField) {
        return false;
    }

    public final int encode(byte[] dataField) {
        ByteUtil.write4(sessionId, dataField, 0);
        ByteUtil.write4(commandId, dataField, 12);
        ByteUtil.write4(userId, dataField, 16);
        return 20;
    }
}
