package unnamed;

public final class HeaderRecord extends ClientRequest
{
	public HeaderRecord()
	{
		commandId = 38;
	}

	public long sessionKey;
	public String host;
	public int port;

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
		sessionKey = ByteUtil.readInt(parsedData, 16);
		// read as unsigned 32-bit
		sessionKey = sessionKey >= 0L ? sessionKey : 4294967296L + sessionKey;
		host = ByteUtil.readString(parsedData, 20, 32);
		port = ByteUtil.readInt(parsedData, 52);
		return true;
	}
}
