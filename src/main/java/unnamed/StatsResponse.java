/*
 * Parses a 28-byte packet for command 611 into rank, score and wins from the ints at offsets 16,
 * 20 and 24; a packet of any other size returns false and leaves the fields unchanged.
 */
package unnamed;

public final class StatsResponse extends BasePacket {

    public int rank;
    public int score;
    public int wins;

    public StatsResponse() {
        this.commandId = 611;
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        if (buffer == null || buffer.length != 28) {
            return false;
        }
        this.rank = ByteUtil.readInt(buffer, 16);
        this.score = ByteUtil.readInt(buffer, 20);
        this.wins = ByteUtil.readInt(buffer, 24);
        return true;
    }

    @Override
    public final int encode(final byte[] array) {
        return 0;
    }
}
