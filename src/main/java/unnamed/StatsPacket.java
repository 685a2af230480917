/*
 * Reads a 36-byte reply of command 516 that holds two unsigned 32-bit scores, at offsets 20 and
 * 24; this packet is never sent, since encode writes nothing.
 */
package unnamed;

public final class StatsPacket extends BasePacket {

    public long totalScore;
    public long bestScore;

    public StatsPacket() {
        commandId = 516;
    }

    public final boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }

        if (data.length != 36) {
            return false;
        }

        // values are unsigned 32-bit integers
        totalScore = ByteUtil.readInt(data, 20);
        if (totalScore < 0L) {
            // Adding 2^32 turns a negative read back into its unsigned value, so -1 becomes
            // 4294967295.
            totalScore += 0x100000000L;
        }

        bestScore = ByteUtil.readInt(data, 24);
        if (bestScore < 0L) {
            bestScore += 0x100000000L;
        }

        // The 8 bytes at 28 are read, and the result is not stored.
        ByteUtil.readString(data, 28, 8);
        return true;
    }

    public final int encode(byte[] buffer) {
        return 0;
    }
}
