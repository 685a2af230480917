/*
 * Sends command 528 as a bare 16-byte header with the session id at 0 and the command id at 12;
 * parse always returns false.
 */
package unnamed;

public final class StartGameRequest extends BasePacket
{
	public StartGameRequest()
	{
		commandId = 528;
	}

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		return 16;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
