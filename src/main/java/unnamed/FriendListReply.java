package unnamed;

public final class FriendListReply extends BasePacket {
    public String[] names;
    public int[] states;
    public int[] lengths;
    public int[] values;
    public String[] titles;
    public int count;
    public int page;
    public int pageCount;

    public FriendListReply() {
        commandId = 555;
    }

    /**
     * Only a buffer of exactly 388 bytes is accepted. The count, page and pageCount are read
     * from bytes 376..387. Records start at byte 16 and are 44 bytes each: a 16-byte name, three
     * ints and an 8-byte tag. The limit (376 - 16) / 44 = 8 records keeps the last record ending
     * at 368, before the trailer. A count of zero or less returns true with no arrays allocated.
     */
    public final boolean parse(byte[] data) {
        if (data != null && data.length == 388) {
            count = ByteUtil.readInt(data, 376);
            page = ByteUtil.readInt(data, 380);
            pageCount = ByteUtil.readInt(data, 384);
            if (count > (376 - 16) / 44) {
                return false;
            }
            if (count > 0) {
                names = new String[count];
                states = new int[count];
                lengths = new int[count];
                values = new int[count];
                titles = new String[count];
                int offset = 16;
                for (int i = 0; i < count; i++) {
                    names[i] = ByteUtil.readString(data, offset, 16);
                    offset += 16;
                    states[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    lengths[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    values[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    titles[i] = ByteUtil.readString(data, offset, 8);
                    offset += 8;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
