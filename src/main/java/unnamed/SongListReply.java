/*
 * Decodes the command 0x21C (540) reply: a fixed 680-byte frame with a result at 24, up to ten
 * 64-byte entries from 28, and count, page and pageCount at 668, 672 and 676. Each entry fills one
 * slot in six parallel arrays.
 */
package unnamed;

// 歌曲列表响应包
public final class SongListReply extends BasePacket {

    public int result;
    public int count;       // 条目数
    public int page;
    public int pageCount;
    public int[] songIds;   // 歌曲ID数组
    public String[] songNames; // 歌曲名称数组
    public String[] owners;
    public int[] difficulties;
    public int[] gPrices;
    public int[] mPrices;

    // 构造函数 - 设置命令ID
    public SongListReply() {
        commandId = 0x21c;
    }

    // 解析完整的歌曲列表响应数据
    public final boolean parse(byte[] body) {
        // Exactly 680 bytes. The trailing count, page and pageCount fields occupy 668 to 680.
        if (body == null || body.length != 680) {
            return false;
        }
        // The result sits at 24, so bytes 16..23 are skipped.
        result = ByteUtil.readInt(body, 24);
        // Walks the entries from byte 28.
        int offset          = 28;
        // 解析列表尾部的计数字段
        count  = ByteUtil.readInt(body, 668);
        page  = ByteUtil.readInt(body, 672);
        pageCount = ByteUtil.readInt(body, 676);
        // 条目区位于28到668之间，每条64字节
        if (count > (668 - 28) / 64) {
            // More than ten entries would read into the trailer, so the frame is rejected. A
            // negative count passes this check.
            return false;
        }
        // 初始化数组
        if (count > 0 && pageCount >= 0) {
            songIds = new int[count];
            songNames  = new String[count];
            owners  = new String[count];
            difficulties   = new int[count];
            gPrices = new int[count];
            mPrices   = new int[count];
            // 逐个解析条目，每条64字节
            for (int i = 0; i < count; i++, offset += 12) {
                songIds[i] = ByteUtil.readInt(body, offset);
                songNames[i] = ByteUtil.readString(body, offset + 4, 32);
                offset     += 36;
                owners[i] = ByteUtil.readString(body, offset, 16);
                offset     += 16;
                difficulties[i]   = ByteUtil.readInt(body, offset);
                gPrices[i] = ByteUtil.readInt(body, offset + 4);
                mPrices[i]   = ByteUtil.readInt(body, offset + 8);
            }
        }
        return true;
    }

    // 此数据包仅用于解析，不支持编码
    public final int encode(byte[] body) {
        return 0;
    }
}
