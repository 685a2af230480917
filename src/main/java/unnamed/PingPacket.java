package unnamed;

public final class PingPacket extends Packet
{
	public PingPacket()
	{
		cmdId = 528;
	}

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(id, encodedData, 0);
		ByteUtil.writeInt(cmdId, encodedData, 12);
		return 16;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
