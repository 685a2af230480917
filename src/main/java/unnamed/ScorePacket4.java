package unnamed;

public final class ScorePacket4 extends BasePacket {
    public int score;
    public ScorePacket4() {
        this.commandId = 658;
    }
    public final boolean parse(byte[] dataField) {
        if (dataField == null || dataField.length != 20)
            return false;

        score = ByteUtil.readInt(dataField, 16);
        return true;
    }

    public final int encode(byte[] dataField) {
        return 0;
    }
}
