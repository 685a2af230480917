package unnamed;

public final class ResultPacket extends ResponseBase
{
	public ResultPacket()
	{
		commandId = 1293;
	}

	public int status;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(sessionId, encodedData, 0);
		ByteUtil.writeInt(commandId, encodedData, 12);
		ByteUtil.writeInt(status, encodedData, 16);
		return 20;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
