package unnamed;

public final class LoginPacket extends BasePacket
{
	public byte nameBytes[];
	public byte passBytes[];

	public LoginPacket()
	{
		commandId = 543;
	}

	public final void setCredentials(String name, String password)
	{
		nameBytes = ByteUtil.toBytes(name);
		passBytes = ByteUtil.toBytes(password);
	}

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		System.arraycopy(nameBytes, 0, data, 16, nameBytes.length);
		System.arraycopy(passBytes, 0, data, 80, passBytes.length);
		return 0x60;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
