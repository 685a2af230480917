package unnamed;

public final class StatePacket extends Packet
{
	public StatePacket()
	{
		slot = 2;
		cmdId = 626;
	}

	public int slot;
	public int value;

	public final int encode(byte[] encodedData)
	{
		return 0;
	}

	public final boolean parse(byte[] parsedData)
	{
		if(parsedData == null || parsedData.length != 24)
		{
			return false;
		} else
		{
			slot = ByteUtil.readInt(parsedData, 16);
			value = ByteUtil.readInt(parsedData, 20);
			return true;
		}
	}
}
