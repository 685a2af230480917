package unnamed;

public final class ShopListReply extends BasePacket {

    public  int[]   ids;
    public  String[] names;
    public  String[] descriptions;
    public  int[]    gPrices;
    public  int[]    mPrices;
    public  String[] levels;
    public  int[]    types;
    public  int[]    days;
    public  int      count;
    public  int      timestamp;
    public  int      result;

    public ShopListReply() {
        commandId = 644;
    }

    /**
     * Accepts only frames of exactly 1192 bytes: result at 16, count at 1180, timestamp at 1188.
     */
    public final boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }

        if (data.length != 1192) {
            return false;
        }

        result = ByteUtil.readInt(data, 16);
        count = ByteUtil.readInt(data, 1180);
        timestamp = ByteUtil.readInt(data, 1188);

        // (1180 - 20) / 116 = 10, so at most 10 records, which end exactly at offset 1180 where
        // count begins. A negative timestamp is rejected.
        if (count <= 0 || count > (1180 - 20) / 116 || timestamp < 0) {
            return false;
        }

        ids = new int[count];
        names = new String[count];
        descriptions = new String[count];
        gPrices = new int[count];
        mPrices = new int[count];
        levels = new String[count];
        types = new int[count];
        days = new int[count];

        // each record is 116 bytes, starting right after the 20-byte header
        int offset = 20;
        // Field widths per record are 4+16+64+4+4+16+4+4 = 116 bytes.
        for (int i = 0; i < count; i++) {
            ids[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            names[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
            descriptions[i] = ByteUtil.readString(data, offset, 64);
            offset += 64;
            gPrices[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            mPrices[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            levels[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
            types[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            days[i] = ByteUtil.readInt(data, offset);
            offset += 4;
        }

        return true;
    }

    /**
     * This packet is only received, so encode writes nothing.
     */
    public final int encode(byte[] buffer) {
        return 0;
    }
}
