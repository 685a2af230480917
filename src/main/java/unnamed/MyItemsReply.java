package unnamed;

public final class MyItemsReply extends BasePacket { //我的物品
	public int result;
	public int entryCount;
	public int pageSize;
	public int[] ids;
	public String[] names;
	public String[] descriptions;
	public int[] scores;
	public int[] levels;
	public String[] owners;
	public int[] types;
	public int[] ranks;

	public MyItemsReply() {
		commandId = 656;
	}

	public final boolean parse(byte[] data) {
		// The reply must be exactly 1192 bytes. The count sits at 0x49c and the page size at
		// 0x4a4.
		if (data == null || data.length != 0x4a8) 
		{
			return false;
		}

		result = ByteUtil.readInt(data, 0x10);
		this.entryCount = ByteUtil.readInt(data, 0x49c);
		this.pageSize = ByteUtil.readInt(data, 0x4a4);

		// Entries are 116 bytes each, from offset 20 up to 0x49c. (1180-20)/116 allows at most 10,
		// which keeps every read in range.
		if (this.entryCount < 0 || this.pageSize < 0
				|| this.entryCount > (0x49c - 20) / 116) {
			return false;
		}

		ids = new int[entryCount];
		names = new String[entryCount];
		descriptions = new String[entryCount];
		scores = new int[entryCount];
		levels = new int[entryCount];
		owners = new String[entryCount];
		types = new int[entryCount];
		ranks = new int[entryCount];

		// The read order must match the wire layout: id, name 16, description 64, score, level,
		// owner 16, type, rank.
		int offset = 20;
		for (int i = 0; i < this.entryCount; i++) 
		{
			ids[i] = ByteUtil.readInt(data, offset);
			offset += 4;

			names[i] = ByteUtil.readString(data, offset, 0x10);
			offset += 0x10;

			descriptions[i] = ByteUtil.readString(data, offset, 0x40);
			offset += 0x40;

			scores[i] = ByteUtil.readInt(data, offset);
			offset += 4;

			levels[i] = ByteUtil.readInt(data, offset);
			offset += 4;

			owners[i] = ByteUtil.readString(data, offset, 0x10);
			offset += 0x10;

			types[i] = ByteUtil.readInt(data, offset);
			offset += 4;

			ranks[i] = ByteUtil.readInt(data, offset);
			offset += 4;
		}
		return true;
	}

	public final int encode(byte[] buffer) {
		return 0;
	}
}
