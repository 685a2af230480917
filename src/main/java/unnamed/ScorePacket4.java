package unnamed;

public final class ScorePacket4 extends BasePacket {
    public int result;
    public ScorePacket4() {
        this.commandId = 658;
    }
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 20)
            return false;

        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
