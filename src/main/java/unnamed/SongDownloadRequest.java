/*
 * Builds a 20-byte command 1287 frame: session id at 0, command id at 12 and songId at 16. Bytes
 * 4..11 are not written, and parse always returns false.
 */
package unnamed;

public final class SongDownloadRequest extends ResponseBase {
    public int songId;

    public SongDownloadRequest() {
        commandId = 1287;
    }

    public final boolean parse(final byte[] data) {
        return false;
    }

    public final int encode(final byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);

        ByteUtil.writeInt(songId, data, 16);

        return 20;
    }
}
