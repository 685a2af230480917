package unnamed;

/**
 * Outgoing packet with command 616. parse always returns false.
 */
public final class ProfileRecord2 extends BasePacket {

    public byte[] name;
    public byte[] tag;
    public byte[] data;
    public int score;

    public ProfileRecord2() {
        commandId = 616;
    }

    public final void setup(String name, String tag, String data, int score) {
        this.name = ByteUtil.toBytes(name);
        this.tag = ByteUtil.toBytes(tag);
        this.data = ByteUtil.toBytes(data);
        this.score = score;
    }

    public final boolean parse(byte[] packet) {
        return false;
    }

    /**
     * Layout: session id at 0, command id at 12, name from 16, tag (up to 16 bytes) at 32, data
     * (up to 32 bytes) at 48, score at 80. Length is 92.
     */
    public final int encode(byte[] packet) {
        ByteUtil.writeInt(sessionId, packet, 0);
        ByteUtil.writeInt(commandId, packet, 12);
        System.arraycopy(name, 0, packet, 16, name.length);
        System.arraycopy(tag, 0, packet, 32, tag.length > 16 ? 16 : tag.length);
        System.arraycopy(data, 0, packet, 48, data.length > 32 ? 32 : data.length);
        ByteUtil.writeInt(score, packet, 80);
        return 92;
    }
}
