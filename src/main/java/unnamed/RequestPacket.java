package unnamed;

public final class RequestPacket extends Packet
{
	public RequestPacket()
	{
		cmdId = 535;
	}

	public int reason;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(id, encodedData, 0);
		ByteUtil.writeInt(cmdId, encodedData, 12);
		ByteUtil.writeInt(reason, encodedData, 16);
		return 20;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
