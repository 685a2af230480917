package unnamed;

public final class SessionPacket extends BasePacket {

    public String token;

    public SessionPacket() {
        commandId = 560;
    }

    /**
     * Accepts exactly 36 bytes. The token is the last 16 bytes, at offset 20.
     */
    public final boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }

        if (data.length != 36) {
            return false;
        }

        token = ByteUtil.readString(data, 20, 16);
        return true;
    }

    public final int encode(byte[] buffer) {
        return 0;
    }
}
