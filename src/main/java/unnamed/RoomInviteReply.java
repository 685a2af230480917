package unnamed;

// 解析命令 584 的响应
public final class RoomInviteReply extends BasePacket {
    public int result;

    public RoomInviteReply() {
        commandId = 584;
    }

    public final boolean parse(byte[] data) {
        // Exactly 20 bytes; the result at offset 16 is the only field read.
        if (data == null || data.length != 20) return false;
        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
