package unnamed;

public final class ItemTable extends ResponseBase
{
	public int kind;
	public int ids[];
	public String titles[];
	public long stamps[];
	public String notes[];
	public int pageCount;
	public int rowCount;
	public int itemCount;

	public ItemTable()
	{
		kind = -1;
		commandId = 1286;
	}

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 352)
		{
			return false;
		}
		kind = ByteUtil.readInt(data, 16);
		pageCount = ByteUtil.readInt(data, 340);
		rowCount = ByteUtil.readInt(data, 344);
		itemCount = ByteUtil.readInt(data, 348);
		int offset = 20;
		if(pageCount < 0 || rowCount < 0 || itemCount < 0)
		{
			return false;
		}
		if(itemCount > (340 - offset) / 32)
		{
			return false;
		}
		if(pageCount == 0 || rowCount == 0 || itemCount == 0)
		{
			return true;
		}
		if(itemCount > 0)
		{
			ids = new int[itemCount];
			titles = new String[itemCount];
			stamps = new long[itemCount];
			notes = new String[itemCount];
			for(int i = 0; i < itemCount; i++)
			{
				ids[i] = ByteUtil.readInt(data, offset);
				titles[i] = ByteUtil.readString(data, offset + 4, 16);
				stamps[i] = ByteUtil.readInt(data, offset + 20);
				// read as unsigned 32-bit
				if(stamps[i] < 0L)
				{
					stamps[i] += 4294967296L;
				}
				notes[i] = ByteUtil.readString(data, offset + 24, 8);
				offset += 32;
			}
		}
		return true;
	}
}
