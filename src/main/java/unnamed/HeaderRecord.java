/*
 * Decodes a 56-byte reply with command id 38 into an unsigned session key, a host string and a
 * port; encode writes nothing and returns 0.
 */
package unnamed;

public final class HeaderRecord extends ClientRequest
{
	public HeaderRecord()
	{
		commandId = 38;
	}

	public long sessionKey;
	public String host;
	public int port;

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		// Any other length leaves the previous field values in place.
		if(data == null || data.length != 56)
		{
			return false;
		}
		sessionKey = ByteUtil.readInt(data, 16);
		// read as unsigned 32-bit
		sessionKey = sessionKey >= 0L ? sessionKey : 4294967296L + sessionKey;
		host = ByteUtil.readString(data, 20, 32);
		port = ByteUtil.readInt(data, 52);
		return true;
	}
}
