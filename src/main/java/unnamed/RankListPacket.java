package unnamed;

/**
 * 列表响应包 (384字节) - CMD 607
 * 最多5条记录，每条: 4字节ID + 48字节名称 + 16字节标签 + 4字节整数
 */
public final class RankListPacket extends BasePacket
{
	public int type; // +376: 负数为错误, 1时无后续记录
	public int count;  // +380: 记录数 (0-5)
	public int[] kinds;
	public String[] texts;
	public String[] senders;
	public int[] colors;

	public RankListPacket()
	{
		this.commandId = 607;
	}

	public final boolean parse(byte[] data)
	{
		// 16 header bytes + 5 records × 72 bytes = 376. The type and count ints follow at 376
		// and 380, for 384 in total.
		if (data == null || data.length != 384)
			return false;

		this.type = ByteUtil.readInt(data, 376);
		if (this.type < 0)
			return false;
		// Returns before count is read, so count and the arrays keep whatever this object held
		// before.
		if (this.type == 1)
			return true; // 无记录

		this.count = ByteUtil.readInt(data, 380);
		if (this.count < 0 || this.count > 5)
			return false;
		// With no records the arrays are not allocated here.
		if (this.count == 0)
			return true;

		int offset = 16; // 跳过16字节包头
		this.kinds = new int[this.count];
		this.texts = new String[this.count];
		this.colors = new int[this.count];
		this.senders = new String[this.count];

		for (int i = 0; i < this.count; i++)
		{
			this.kinds[i] = ByteUtil.readInt(data, offset);
			offset += 4;
			this.texts[i] = ByteUtil.readString(data, offset, 48);
			offset += 48;
			this.senders[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			this.colors[i] = ByteUtil.readInt(data, offset);
			offset += 4;
		}
		return true;
	}

	public final int encode(byte[] buffer) { return 0; }
}
