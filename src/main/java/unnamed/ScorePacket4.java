package unnamed;

public final class ScorePacket4 extends BasePacket {
    public int score;
    public ScorePacket4() {
        this.commandId = 658;
    }
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 20)
            return false;

        score = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
