package unnamed;

public final class LogoutPacket extends ChunkBase {
    public int roomId = 0;

    public LogoutPacket () {
        commandId = 554;
    }
    public final boolean parse (byte[] dataField) {
        return false;
    }
    public final int encode(byte[] dataField) {
        ByteUtil.write4(this.sessionId, dataField, 0);
        ByteUtil.write4(this.commandId, dataField, 12);
        ByteUtil.write4(this.roomId, dataField, 16);
        return 20;
    }
}
