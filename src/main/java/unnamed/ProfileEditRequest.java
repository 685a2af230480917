package unnamed;

/**
 * Outgoing packet with command 616. parse always returns false.
 */
public final class ProfileEditRequest extends BasePacket {

    public byte[] name;
    public byte[] region;
    public byte[] mood;
    public int gender;

    public ProfileEditRequest() {
        commandId = 616;
    }

    public final void setup(String name, String region, String mood, int gender) {
        this.name = ByteUtil.toBytes(name);
        this.region = ByteUtil.toBytes(region);
        this.mood = ByteUtil.toBytes(mood);
        this.gender = gender;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * Layout: session id at 0, command id at 12, name from 16, region (up to 16 bytes) at 32, mood
     * (up to 32 bytes) at 48, gender at 80. Length is 92.
     */
    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        System.arraycopy(name, 0, data, 16, name.length);
        System.arraycopy(region, 0, data, 32, region.length > 16 ? 16 : region.length);
        System.arraycopy(mood, 0, data, 48, mood.length > 32 ? 32 : mood.length);
        ByteUtil.writeInt(gender, data, 80);
        return 92;
    }
}
