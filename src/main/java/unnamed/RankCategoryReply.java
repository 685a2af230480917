package unnamed;

public final class RankCategoryReply extends ResponseBase {
    public int page;
    public int pageCount;
    public int count;
    public int[] ids;
    public String[] names;

    public RankCategoryReply() { commandId = 1294; }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 128) return false;
        page = ByteUtil.readInt(data, 0x74);
        pageCount = ByteUtil.readInt(data, 0x78);
        count = ByteUtil.readInt(data, 0x7C);
        // Five records fit before 0x74. Counts outside 1..5 reject the packet; page, pageCount
        // and count stay set.
        if (count <= 0 || count > 5) return false;

        ids = new int[count];
        names = new String[count];
        // Records start at 0x10, each a 4-byte id followed by a 16-byte name.
        int offset = 0x10;
        for (int i = 0; i < count; i++) {
            ids[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            names[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
        }
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
