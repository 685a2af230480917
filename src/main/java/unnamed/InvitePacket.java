package unnamed;

public final class InvitePacket extends BasePacket {

    public int userId;

    public InvitePacket() {
        this.commandId = 690;
    }

    public final boolean parse(byte[] dataField) {
        return false;
    }

    public final int encode(byte[] dataField) {
        ByteUtil.writeInt(sessionId, dataField, 0);
        ByteUtil.writeInt(commandId, dataField, 12);
        ByteUtil.writeInt(userId, dataField, 16);
        return 20;
    }
}
