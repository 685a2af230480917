package unnamed;

public final class StatusPacket2 extends BasePacket
{
	public StatusPacket2()
	{
		commandId = 688;
	}

	public int code;

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		ByteUtil.writeInt(code, data, 16);
		return 32;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
