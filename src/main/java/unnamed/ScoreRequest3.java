package unnamed;

public final class ScoreRequest3 extends BasePacket {
    public int points;
    public int level;

    public ScoreRequest3() {
        this.commandId = 561;
    }

    /**
     * first is stored as level and second as points. encode writes points at 16 and level at 20.
     */
    public final void setValues(final int first, final int second) {
        this.level = first;
        this.points = second;
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        return false;
    }

    @Override
    public final int encode(final byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        ByteUtil.writeInt(this.points, array, 16);
        ByteUtil.writeInt(this.level, array, 20);
        // Reports 40 bytes though only bytes 0 to 23 are written here.
        return 40;
    }
}
