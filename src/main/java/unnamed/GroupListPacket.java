package unnamed;

public final class GroupListPacket extends ClientRequest {
    public int count;
    public String[] names;
    public int[] ids;
    public int[] states;

    public GroupListPacket() {
        this.commandId = 80;
    }

    public final boolean parse(final byte[] data) {
        if (data == null || data.length != 260) {
            return false;
        }
        int off = 16; // offset of the body

        count = ByteUtil.readInt(data, off);
        off += 4;
        if (count < 0 || count > 10) {
            return false;
        }
        if (count == 0) {
            return true;
        }
        names = new String[count];
        ids = new int[count];
        states = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = ByteUtil.readString(data, off, 16);
            off += 16;
            ids[i] = ByteUtil.readInt(data, off);
            off += 4;
            states[i] = ByteUtil.readInt(data, off);
            off += 4;
        }
        return true;
    }

    public final int encode(final byte[] data) {
        return 0;
    }
}
