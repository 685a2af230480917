/*
 * Decodes one page of a listing reply (command 668) into parallel arrays: index i of names, ids,
 * states, titles and genders all describe the same entry. parse rejects any buffer that is not
 * exactly 428 bytes, and any entry count outside 0 to 10. On success every array has exactly
 * entryCount elements, so a page with zero entries yields empty arrays rather than nulls.
 */
package unnamed;

// 解析在线玩家列表页数据，每页最多 10 项
public final class ItemListPacket extends BasePacket {
    public int    entryCount;
    public int    pageCount;
    public int    page;
    public String[] names;
    public int[]  ids;
    public int[]  states;
    public String[] titles;
    public int[]  genders;

    public ItemListPacket() {
        commandId = 668;
    }

    public final boolean parse(byte[] data) {
        // Layout: up to 10 entries of 40 bytes from offset 16, then page at 416, pageCount
        // at 420 and entryCount at 424, for 428 bytes.
        if (data == null || data.length != 428) return false;

        // The count is read and checked before any array is built. A rejected packet still leaves
        // entryCount holding the bad value.
        entryCount = ByteUtil.readInt(data, 424);                   
        if (entryCount < 0 || entryCount > 10) return false;        
        pageCount = ByteUtil.readInt(data, 420);
        page = ByteUtil.readInt(data, 416); 
        
        // Each entry is 40 bytes (16 name, 4 id, 4 state, 12 title, 4 gender), so entry i starts
        // at 16 + 40*i. Entry 9 therefore ends at 416, where page begins.
        int pos = 16;                                                   
        names = new String[entryCount];
        states = new int[entryCount];
        titles = new String[entryCount];
        genders = new int[entryCount];
        ids = new int[entryCount];
        for (int i = 0; i < entryCount; i++) {
            names[i] = ByteUtil.readString(data, pos, 16);
            pos += 16;                                    
            ids[i]  = ByteUtil.readInt(data, pos);
            pos += 4;                                    
            states[i] = ByteUtil.readInt(data, pos);
            pos += 4;                                    
            titles[i] = ByteUtil.readString(data, pos, 12);
            pos += 12;                                    
            genders[i] = ByteUtil.readInt(data, pos);
            pos += 4;                                    
        }
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
