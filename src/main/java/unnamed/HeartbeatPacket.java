package unnamed;

public final class HeartbeatPacket extends Packet
{
	public HeartbeatPacket()
	{
		cmdId = 593;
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
