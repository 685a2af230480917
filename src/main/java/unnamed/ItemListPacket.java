package unnamed;

// 解析道具列表页数据，每页最多 10 项
public final class ItemListPacket extends BasePacket {
    public int    entryCount;
    public int    currentPage;
    public int    totalPages;
    public String[] itemNames;
    public int[]  itemIds;
    public int[]  itemPrices;
    public String[] itemIcons;
    public int[]  itemCounts;

    public ItemListPacket() {
        commandId = 668;
    }

    public final boolean parse(byte[] data) {
        // Layout: up to 10 entries of 40 bytes from offset 16, then totalPages at 416, currentPage
        // at 420 and entryCount at 424, for 428 bytes.
        if (data == null || data.length != 428) return false;

        entryCount = ByteUtil.readInt(data, 424);                   
        // On a count outside 0 to 10, entryCount already holds the bad value, but the arrays and
        // page numbers keep the previous page.
        if (entryCount < 0 || entryCount > 10) return false;        
        currentPage = ByteUtil.readInt(data, 420);
        totalPages = ByteUtil.readInt(data, 416); 
        
        int pos = 16;                                                   
        itemNames = new String[entryCount];
        itemPrices = new int[entryCount];
        itemIcons = new String[entryCount];
        itemCounts = new int[entryCount];
        itemIds = new int[entryCount];
        for (int i = 0; i < entryCount; i++) {
            // Each entry is 16 + 4 + 4 + 12 + 4 = 40 bytes; slots past entryCount are ignored.
            itemNames[i] = ByteUtil.readString(data, pos, 16);
            pos += 16;                                    
            itemIds[i]  = ByteUtil.readInt(data, pos);
            pos += 4;                                    
            itemPrices[i] = ByteUtil.readInt(data, pos);
            pos += 4;                                    
            itemIcons[i] = ByteUtil.readString(data, pos, 12);
            pos += 12;                                    
            itemCounts[i] = ByteUtil.readInt(data, pos);
            pos += 4;                                    
        }
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
