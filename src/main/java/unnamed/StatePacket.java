/*
 * Reads a 24-byte reply with command id 626 holding a result code at offset 16 and a room id at
 * 20; result stays 2 until such a reply parses.
 */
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

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 24)
		{
			return false;
		} else
		{
			result = ByteUtil.readInt(data, 16);
			roomId = ByteUtil.readInt(data, 20);
			return true;
		}
	}
}
