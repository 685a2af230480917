package unnamed;

// 解析命令 654 的响应
public final class ItemUseReply extends BasePacket {
    public int result;
    public String description;

    public ItemUseReply() {
        commandId = 654;
    }

    public final boolean parse(byte[] data) {
        // Exactly 84 bytes: result at 16, then a 64-byte description ending at the buffer end.
        if (data == null || data.length != 84) return false;

        result = ByteUtil.readInt(data, 16);

        description = ByteUtil.readString(data, 20, 64);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
