/*
 * Parses packet 534 from an exactly 24-byte buffer into two ints: the room id at offset 16 and the
 * result code at offset 20.
 */
package unnamed;

public final class QuickJoinResultPacket extends BasePacket {
    public int roomId;
    public int result;

    public QuickJoinResultPacket() { commandId = 534; }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 24) return false;
        roomId = ByteUtil.readInt(data, 0x10);
        result = ByteUtil.readInt(data, 0x14);
        return true;
    }

    public final int encode(byte[] data) { return 0; }
}
