package unnamed;

public final class SongDownloadRequest extends ResponseBase {
    public int roomId;

    public SongDownloadRequest() {
        commandId = 1287;
    }

    public final boolean parse(final byte[] dataField) {
        return false;
    }

    public final int encode(final byte[] dataField) {
        ByteUtil.writeInt(sessionId, dataField, 0);
        ByteUtil.writeInt(commandId, dataField, 12);

        ByteUtil.writeInt(roomId, dataField, 16);

        return 20;
    }
}
