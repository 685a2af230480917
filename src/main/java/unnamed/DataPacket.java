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

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(sessionId, encodedData, 0);
		ByteUtil.writeInt(commandId, encodedData, 12);
		ByteUtil.writeInt(kind, encodedData, 24);
		System.arraycopy(payload, 0, encodedData, 28, payload.length);
		ByteUtil.writeInt(checksum, encodedData, 60);
		return 64;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
