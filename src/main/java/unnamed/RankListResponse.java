/*
 * Parses a 208-byte packet for command 689 that holds a count at offset 196, then upper and lower
 * bounds at 200 and 204. Entries start at offset 16, each a 4-byte id followed by a 32-byte name,
 * and the count is capped at (196 - 16) / 36 = 5. A count of 0 succeeds without reading the bounds
 * or replacing the arrays. Otherwise the bounds must be non-negative with lower no greater than
 * upper.
 */
package unnamed;

public final class RankListResponse extends BasePacket {

    public int entryCount;
    public int upperBound;
    public int lowerBound;
    public int[] rankIds;
    public String[] rankNames;

    public RankListResponse() {
        this.commandId = 689;
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        if (buffer == null || buffer.length != 208) {
            return false;
        }
        this.entryCount = ByteUtil.readInt(buffer, 196);
        if (this.entryCount < 0 || this.entryCount > (196 - 16) / 36) {
            return false;
        }
        if (this.entryCount == 0) {
            return true;
        }
        this.upperBound = ByteUtil.readInt(buffer, 200);
        this.lowerBound = ByteUtil.readInt(buffer, 204);
        if (this.lowerBound < 0 || this.upperBound < 0 || this.lowerBound > this.upperBound) {
            return false;
        }
        this.rankIds = new int[this.entryCount];
        this.rankNames = new String[this.entryCount];
        int offset = 16;
        for (int i = 0; i < this.entryCount; ++i) {
            this.rankIds[i] = ByteUtil.readInt(buffer, offset);
            offset += 4;
            this.rankNames[i] = ByteUtil.readString(buffer, offset, 32);
            offset += 32;
        }
        return true;
    }

    @Override
    public final int encode(final byte[] array) {
        return 0;
    }
}
