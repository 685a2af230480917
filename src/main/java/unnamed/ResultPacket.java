package unnamed;

public final class ResultPacket extends TypedChunkBase
{
	public ResultPacket()
	{
		cmdId = 1293;
	}

	public int status;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(id, encodedData, 0);
		ByteUtil.writeInt(cmdId, encodedData, 12);
		ByteUtil.writeInt(status, encodedData, 16);
		return 20;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
