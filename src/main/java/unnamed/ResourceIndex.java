package unnamed;

public final class ResourceIndex extends BasePacket {
    public String[] names;
    public int[] offsets;
    public int[] lengths;
    public int[] values;
    public String[] tags;
    public int recordCount;
    public int revision;
    public int checksum;

    public ResourceIndex() {
        commandId = 555;
    }

    /**
     * Only a buffer of exactly 388 bytes is accepted. The count, revision and checksum are read
     * from bytes 376..387. Records start at byte 16 and are 44 bytes each: a 16-byte name, three
     * ints and an 8-byte tag. The limit (376 - 16) / 44 = 8 records keeps the last record ending
     * at 368, before the trailer. A count of zero or less returns true with no arrays allocated.
     */
    public final boolean parse(byte[] data) {
        if (data != null && data.length == 388) {
            recordCount = ByteUtil.readInt(data, 376);
            revision = ByteUtil.readInt(data, 380);
            checksum = ByteUtil.readInt(data, 384);
            if (recordCount > (376 - 16) / 44) {
                return false;
            }
            if (recordCount > 0) {
                names = new String[recordCount];
                offsets = new int[recordCount];
                lengths = new int[recordCount];
                values = new int[recordCount];
                tags = new String[recordCount];
                int offset = 16;
                for (int i = 0; i < recordCount; i++) {
                    names[i] = ByteUtil.readString(data, offset, 16);
                    offset += 16;
                    offsets[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    lengths[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    values[i] = ByteUtil.readInt(data, offset);
                    offset += 4;
                    tags[i] = ByteUtil.readString(data, offset, 8);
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
