package unnamed;

public final class PingPacket extends BasePacket
{
	public PingPacket()
	{
		commandId = 528;
	}

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(sessionId, encodedData, 0);
		ByteUtil.writeInt(commandId, encodedData, 12);
		return 16;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
