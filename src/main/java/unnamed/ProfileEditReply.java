package unnamed;

public final class ProfileEditReply extends BasePacket {

    public int result;

    public ProfileEditReply() {
        commandId = 617;
    }

    public final boolean parse(byte[] data) {
        // Accepts only a 20-byte reply, and result is read from offset 16.
        if (data == null || data.length != 20) {
            return false;
        }
        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
