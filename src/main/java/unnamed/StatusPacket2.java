/*
 * Encodes a request with command id 688 carrying the session id, command id and a code at offset
 * 16; it reports 32 bytes, and parse always fails.
 */
package unnamed;

public final class StatusPacket2 extends BasePacket
{
	public StatusPacket2()
	{
		commandId = 688;
	}

	public int code;

	public final int encode(byte[] encodedData)
	{
		ByteUtil.writeInt(sessionId, encodedData, 0);
		ByteUtil.writeInt(commandId, encodedData, 12);
		ByteUtil.writeInt(code, encodedData, 16);
		return 32;
	}

	public final boolean parse(byte[] parsedData)
	{
		return false;
	}
}
