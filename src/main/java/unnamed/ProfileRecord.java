package unnamed;

public final class ProfileRecord extends ServerReply
{
	public ProfileRecord()
	{
		commandId = 1031;
	}

	public int serial;
	public String names[] = new String[2];
	public int levels[] = new int[2];
	public int hits[] = new int[2];
	public int misses[] = new int[2];
	public int wins[] = new int[2];
	public int losses[] = new int[2];
	public int draws[] = new int[2];
	public int ranks[] = new int[2];
	public String title;

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 172)
		{
			return false;
		}
		int offset = 16;
		serial = ByteUtil.readInt(data, offset);
		offset += 4;
		for(int i = 0; i < 2; i++)
		{
			names[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			levels[i] = ByteUtil.readInt(data, offset);
			hits[i] = ByteUtil.readInt(data, offset + 4);
			misses[i] = ByteUtil.readInt(data, offset + 8);
			wins[i] = ByteUtil.readInt(data, offset + 12);
			losses[i] = ByteUtil.readInt(data, offset + 16);
			draws[i] = ByteUtil.readInt(data, offset + 20);
			ranks[i] = ByteUtil.readInt(data, offset + 24);
			offset += 28;
		}
		title = ByteUtil.readString(data, 108, 64);
		return true;
	}
}
