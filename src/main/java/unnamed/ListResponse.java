package unnamed;

public final class ListResponse extends BasePacket {

    public ListResponse() {
        count = 0;
        minIndex = 0;
        maxIndex = 0;
        commandId = 564;
    }

    public final boolean parse(byte data[]) {
        if (data == null || data.length != 600)
            return false;
        result = ByteUtil.readInt(data, 24);
        minIndex = ByteUtil.readInt(data, 588);
        maxIndex = ByteUtil.readInt(data, 592);
        count = ByteUtil.readInt(data, 596);
        if (result == 1)
            return true;
        if (count < 0 || count > (588 - 28) / 56 || minIndex < 0 || maxIndex < 0 || minIndex > maxIndex)
            return false;
        if (count == 0)
            return true;
        if (count > 0) {
            names = new String[count];
            descriptions = new String[count];
            ids = new int[count];
            values = new int[count];
            int i = 28;
            for (int j = 0; j < count; j++) {
                names[j] = ByteUtil.readString(data, i, 16);
                i += 16;
                descriptions[j] = ByteUtil.readString(data, i, 32);
                i += 32;
                ids[j] = ByteUtil.readInt(data, i);
                i += 4;
                values[j] = ByteUtil.readInt(data, i);
                i += 4;
            }

            return true;
        } else {
            return true;
        }
    }

    public final int encode(byte data[]) {
        return 0;
    }

    public int result;
    public int count;
    public int minIndex;
    public int maxIndex;
    public String names[];
    public String descriptions[];
    public int ids[];
    public int values[];
}
