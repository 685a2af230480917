package unnamed;

public final class ConfigRecord extends BasePacket
{
	public ConfigRecord()
	{
		commandId = 521;
	}

	public int flags;
	public int width;
	public int height;
	public int depth;
	public int mode;
	public int level;
	public int stage;
	public String tag;
	public int timeout;
	public int retries;
	public int limit;
	public int codes[] = new int[2];
	public String labels[] = new String[2];
	public String keys[] = new String[2];
	public String values[] = new String[2];
	public int types[] = new int[2];

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 320)
		{
			return false;
		}
		int offset = 16;
		flags = ByteUtil.readInt(data, offset);
		offset += 4;
		width = ByteUtil.readInt(data, offset);
		offset += 4;
		height = ByteUtil.readInt(data, offset);
		offset += 4;
		depth = ByteUtil.readInt(data, offset);
		offset += 4;
		mode = ByteUtil.readInt(data, offset);
		offset += 4;
		level = ByteUtil.readInt(data, offset);
		offset += 4;
		stage = ByteUtil.readInt(data, offset);
		offset += 4;
		tag = ByteUtil.readString(data, offset, 32);
		offset += 32;
		timeout = ByteUtil.readInt(data, offset);
		offset += 4;
		retries = ByteUtil.readInt(data, offset);
		offset += 4;
		limit = ByteUtil.readInt(data, offset);
		offset += 4;
		for(int i = 0; i < 2; i++)
		{
			codes[i] = ByteUtil.readInt(data, offset);
			offset += 4;
			labels[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			keys[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			types[i] = ByteUtil.readInt(data, offset);
			offset += 4;
			values[i] = ByteUtil.readString(data, offset, 16);
			offset += 16 + 60;
		}
		return true;
	}
}
