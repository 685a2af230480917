/*
 * Decodes one fixed-size page of the level table into parallel arrays, one for each field and
 * indexed by entry, so index i of every array describes the same entry.
 */
package unnamed;

/**
 * One page of the practice/mission table (reply to ActionRequest 671), 728 bytes: five entries of
 * 140 bytes from 16, then count at 716, minId (this page) at 720 and maxId (last page) at 724.
 * Each entry holds, in the order of the cached table record: speed, id, name(32), type, minLevel,
 * maxLevel, reward, cost, score, stage, title(32), duration, group, code(16), note(16).
 */
public final class LevelTablePacket extends BasePacket {
    public int count;
    public int minId;
    public int maxId;
    public int[] speeds;
    public int[] ids;
    public String[] names;
    public int[] types;
    public int[] minLevels;
    public int[] maxLevels;
    public int[] rewards;
    public int[] costs;
    public int[] scores;
    public int[] stages;
    public String[] titles;
    public int[] durations;
    public int[] groups;
    public String[] codes;
    public String[] notes;

    public LevelTablePacket() {
        this.commandId = 672;
    }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 728) {
            return false;
        }
        // count comes from the trailer first, so the arrays can be sized before any entry is read.
        count = ByteUtil.readInt(data, 716);
        // (716 - 16) / 140 = 5 entries fit before the trailer.
        if (count < 0 || count > (716 - 16) / 140) {
            return false;
        }
        // Both ids are stored as read, with no check against the entries.
        minId = ByteUtil.readInt(data, 720);
        maxId = ByteUtil.readInt(data, 724);

        // Arrays hold exactly count slots; with count 0 they are empty, the loop never runs, and
        // entry slots past count are ignored.
        speeds = new int[count];
        ids = new int[count];
        names = new String[count];
        types = new int[count];
        minLevels = new int[count];
        maxLevels = new int[count];
        rewards = new int[count];
        costs = new int[count];
        scores = new int[count];
        stages = new int[count];
        titles = new String[count];
        durations = new int[count];
        groups = new int[count];
        codes = new String[count];
        notes = new String[count];

        // Each entry takes 4+4+32+7×4+32+4+4+16+16 = 140 bytes. For example, entry 2 starts at 16
        // + 2×140 = 296, and the fifth entry ends at 716, where count begins.
        int offset = 16;
        for (int i = 0; i < count; i++) {
            speeds[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            ids[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            names[i] = ByteUtil.readString(data, offset, 32);
            offset += 32;
            types[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            minLevels[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            maxLevels[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            rewards[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            costs[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            scores[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            stages[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            titles[i] = ByteUtil.readString(data, offset, 32);
            offset += 32;
            durations[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            groups[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            codes[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
            notes[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
        }
        return true;
    }

    /**
     * Reply only: encode writes nothing and reports 0 bytes.
     */
    public final int encode(byte[] data) {
        return 0;
    }
}
