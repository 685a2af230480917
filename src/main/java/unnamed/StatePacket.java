package unnamed;

public final class StatePacket extends BasePacket
{
	public StatePacket()
	{
		result = 2;
		commandId = 626;
	}

	public int result;
	public int roomId;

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
			result = ByteUtil.readInt(parsedData, 16);
			roomId = ByteUtil.readInt(parsedData, 20);
			return true;
		}
	}
}
