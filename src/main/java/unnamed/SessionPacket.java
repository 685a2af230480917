package unnamed;

public final class SessionPacket extends BasePacket {

    public String senderName;

    public SessionPacket() {
        commandId = 560;
    }

    /**
     * Accepts exactly 36 bytes. The senderName is the last 16 bytes, at offset 20.
     */
    public final boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }

        if (data.length != 36) {
            return false;
        }

        senderName = ByteUtil.readString(data, 20, 16);
        return true;
    }

    public final int encode(byte[] buffer) {
        return 0;
    }
}
