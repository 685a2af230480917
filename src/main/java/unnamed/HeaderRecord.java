package unnamed;

public final class HeaderRecord extends ReadOnlyChunkBase
{
	public HeaderRecord()
	{
		cmdId = 38;
	}

	public long timestamp;
	public String label;
	public int size;

	public final int encode(byte[] encodedData)
	{
		return 0;
	}

	public final boolean parse(byte[] parsedData)
	{
		if(parsedData == null || parsedData.length != 56)
		{
			return false;
		}
		timestamp = ByteUtil.readInt(parsedData, 16);
		// read as unsigned 32-bit
		timestamp = timestamp >= 0L ? timestamp : 4294967296L + timestamp;
		label = ByteUtil.readString(parsedData, 20, 32);
		size = ByteUtil.readInt(parsedData, 52);
		return true;
	}
}
