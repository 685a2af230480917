package unnamed;

public final class PlayerInfoPacket2 extends BasePacket {
    public int userId;
    public String nickname;
    public String clan;
    public String signature;
    public String region;
    public String motto;
    public int level;
    public int rank;
    public int score;

    public PlayerInfoPacket2() {
        this.commandId = 687;
    }

    /**
     * Fixed 516-byte layout: id at 16, text fields of 256, 32, 128, 32 and 32 bytes, then three
     * ints from 504 to 515.
     */
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 516) {
            return false;
        }
        this.userId = ByteUtil.readInt(data, 16);
        this.nickname = ByteUtil.readString(data, 20, 256);
        this.clan = ByteUtil.readString(data, 276, 32);
        this.signature = ByteUtil.readString(data, 308, 128);
        this.region = ByteUtil.readString(data, 436, 32);
        this.motto = ByteUtil.readString(data, 472, 32);
        this.level = ByteUtil.readInt(data, 504);
        this.rank = ByteUtil.readInt(data, 508);
        this.score = ByteUtil.readInt(data, 512);
        return true;
    }

    public final int encode(byte[] out) {
        return 0;
    }
}
