/*
 * Decodes a fixed 600-byte list reply for command 564. It reads a result int at offset 24 and a
 * trailer at 588 holding minIndex, maxIndex and count. Between offset 28 and 588 it reads count
 * records of 56 bytes each: a 16-byte name, a 32-byte description and two ints.
 */
package unnamed;

public final class ListResponse extends BasePacket {

    public ListResponse() {
        count = 0;
        minIndex = 0;
        maxIndex = 0;
        commandId = 564;
    }

    public final boolean parse(byte data[]) {
        // Any length other than exactly 600 is rejected.
        if (data == null || data.length != 600)
            return false;
        result = ByteUtil.readInt(data, 24);
        minIndex = ByteUtil.readInt(data, 588);
        maxIndex = ByteUtil.readInt(data, 592);
        count = ByteUtil.readInt(data, 596);
        // Result 1 is accepted without reading records, so the arrays stay null.
        if (result == 1)
            return true;
        // (588 - 28) / 56 = 10 is the most records that fit before the trailer. Negative indexes
        // or minIndex > maxIndex are rejected.
        if (count < 0 || count > (588 - 28) / 56 || minIndex < 0 || maxIndex < 0 || minIndex > maxIndex)
            return false;
        // With a count of 0 the arrays are not allocated and remain null.
        if (count == 0)
            return true;
        if (count > 0) {
            names = new String[count];
            descriptions = new String[count];
            ids = new int[count];
            values = new int[count];
            int offset = 28;
            for (int j = 0; j < count; j++) {
                names[j] = ByteUtil.readString(data, offset, 16);
                offset += 16;
                descriptions[j] = ByteUtil.readString(data, offset, 32);
                offset += 32;
                ids[j] = ByteUtil.readInt(data, offset);
                offset += 4;
                values[j] = ByteUtil.readInt(data, offset);
                offset += 4;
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
