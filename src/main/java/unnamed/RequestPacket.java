/*
 * Encodes a 20-byte request with command id 535: the session id at 0, the command id at 12 and a
 * reason code at 16; parse always fails.
 */
package unnamed;

public final class RequestPacket extends BasePacket
{
	public RequestPacket()
	{
		commandId = 535;
	}

	public int reason;

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		ByteUtil.writeInt(reason, data, 16);
		return 20;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
