package unnamed;

public final class StatusPacket2 extends Packet
{
	public StatusPacket2()
	{
		cmdId = 688;
	}

	public int code;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(id, encodedData, 0);
		ByteUtil.writeInt(cmdId, encodedData, 12);
		ByteUtil.writeInt(code, encodedData, 16);
		return 32;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
