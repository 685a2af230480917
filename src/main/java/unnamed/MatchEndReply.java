/*
 * Parses the 172-byte match result for command 1031 into an outcome, one block for each of two
 * players and a closing title.
 */
package unnamed;

public final class MatchEndReply extends ServerReply
{
	public MatchEndReply()
	{
		commandId = 1031;
	}

	public int outcome;
	/**
	 * The arrays are created once with two slots, and each successful parse overwrites them.
	 */
	public String names[] = new String[2];
	public int scores[] = new int[2];
	public int points[] = new int[2];
	public int coins[] = new int[2];
	public int wins[] = new int[2];
	public int goods[] = new int[2];
	public int cools[] = new int[2];
	public int hits[] = new int[2];
	public String title;

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 172)
		{
			return false;
		}
		// The outcome follows the 16-byte header, so the player blocks start at 20.
		int offset = 16;
		outcome = ByteUtil.readInt(data, offset);
		offset += 4;
		// Each player block is a 16-byte name plus seven ints, 44 bytes in all: player 0 spans 20
		// to 64 and player 1 spans 64 to 108.
		for(int i = 0; i < 2; i++)
		{
			names[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			scores[i] = ByteUtil.readInt(data, offset);
			points[i] = ByteUtil.readInt(data, offset + 4);
			coins[i] = ByteUtil.readInt(data, offset + 8);
			wins[i] = ByteUtil.readInt(data, offset + 12);
			goods[i] = ByteUtil.readInt(data, offset + 16);
			cools[i] = ByteUtil.readInt(data, offset + 20);
			hits[i] = ByteUtil.readInt(data, offset + 24);
			offset += 28;
		}
		// The title is read at the fixed offset 108, where the second block ends, and its 64 bytes
		// reach exactly the 172-byte length.
		title = ByteUtil.readString(data, 108, 64);
		return true;
	}
}
