package unnamed;

public final class DataPacket extends BasePacket
{
	public int kind;
	public byte payload[];
	public int checksum;

	public DataPacket()
	{
		commandId = 539;
	}

	public final void setPayload(int kind, int checksum, String value)
	{
		this.kind = kind;
		this.checksum = checksum;
		payload = ByteUtil.toBytes(value);
	}

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		ByteUtil.writeInt(kind, data, 24);
		System.arraycopy(payload, 0, data, 28, payload.length);
		ByteUtil.writeInt(checksum, data, 60);
		return 64;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
