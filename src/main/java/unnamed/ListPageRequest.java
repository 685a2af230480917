package unnamed;

public final class ListPageRequest extends BasePacket {
    public int page = 0;

    public ListPageRequest () {
        commandId = 554;
    }
    public final boolean parse (byte[] dataField) {
        return false;
    }
    public final int encode(byte[] dataField) {
        ByteUtil.writeInt(this.sessionId, dataField, 0);
        ByteUtil.writeInt(this.commandId, dataField, 12);
        ByteUtil.writeInt(this.page, dataField, 16);
        return 20;
    }
}
