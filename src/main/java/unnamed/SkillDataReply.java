package unnamed;

public final class SkillDataReply extends BasePacket {
    public int result;

    public SkillDataReply() {
        this.commandId = 680;
    }

    /**
     * Only 20-byte data parses. The value is the int at offset 16.
     */
    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20) {
            return false;
        }
        this.result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte data[]) {
        return 0;
    }
}
