package unnamed;

public final class RequestPacket extends BasePacket
{
	public RequestPacket()
	{
		commandId = 535;
	}

	public int reason;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(sessionId, encodedData, 0);
		ByteUtil.writeInt(commandId, encodedData, 12);
		ByteUtil.writeInt(reason, encodedData, 16);
		return 20;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
