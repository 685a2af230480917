package unnamed;

// 房间列表响应包
public final class RoomListPacket extends BasePacket {

    public int version;
    public int count;       // 条目数
    public int total;
    public int offset;
    public int[] roomIds;   // 房间ID数组
    public String[] roomNames; // 房间名称数组
    public String[] owners;
    public int[] maxPlayers;
    public int[] playerCounts;
    public int[] statuses;

    // 构造函数 - 设置命令ID
    public RoomListPacket() {
        commandId = 0x21c;
    }

    // 解析完整的房间列表响应数据
    public final boolean parse(byte[] body) {
        // Exactly 680 bytes. The trailing count, total and offset fields occupy 668 to 680.
        if (body == null || body.length != 680) {
            return false;
        }
        version = ByteUtil.readInt(body, 24);
        // This local shadows the field and walks the entries from byte 28.
        int offset          = 28;
        // 解析列表尾部的计数字段
        count  = ByteUtil.readInt(body, 668);
        total  = ByteUtil.readInt(body, 672);
        this.offset = ByteUtil.readInt(body, 676);
        // 条目区位于28到668之间，每条64字节
        if (count > (668 - 28) / 64) {
            return false;
        }
        // 初始化数组
        if (count > 0 && this.offset >= 0) {
            roomIds = new int[count];
            roomNames  = new String[count];
            owners  = new String[count];
            maxPlayers   = new int[count];
            playerCounts = new int[count];
            statuses   = new int[count];
            // 逐个解析条目，每条64字节
            for (int i = 0; i < count; i++, offset += 12) {
                roomIds[i] = ByteUtil.readInt(body, offset);
                roomNames[i] = ByteUtil.readString(body, offset + 4, 32);
                offset     += 36;
                owners[i] = ByteUtil.readString(body, offset, 16);
                offset     += 16;
                maxPlayers[i]   = ByteUtil.readInt(body, offset);
                playerCounts[i] = ByteUtil.readInt(body, offset + 4);
                statuses[i]   = ByteUtil.readInt(body, offset + 8);
            }
        }
        return true;
    }

    // 此数据包仅用于解析，不支持编码
    public final int encode(byte[] body) {
        return 0;
    }
}
