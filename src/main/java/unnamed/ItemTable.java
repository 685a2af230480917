/*
 * Parses a fixed 352-byte ranking reply with command id 1286. It holds a result code at 16, then
 * up to ten 32-byte rows from offset 20, each with a rank, a 16-byte name, an unsigned score and
 * an 8-byte note. The page, page count and item count sit in a trailer at 340.
 */
package unnamed;

public final class ItemTable extends ResponseBase
{
	public int result;
	public int ranks[];
	public String names[];
	public long scores[];
	public String notes[];
	public int page;
	public int pageCount;
	public int itemCount;

	public ItemTable()
	{
		// Stays -1 until a reply of the right length is parsed.
		result = -1;
		commandId = 1286;
	}

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		if(data == null || data.length != 352)
		{
			return false;
		}
		result = ByteUtil.readInt(data, 16);
		page = ByteUtil.readInt(data, 340);
		pageCount = ByteUtil.readInt(data, 344);
		itemCount = ByteUtil.readInt(data, 348);
		int offset = 20;
		if(page < 0 || pageCount < 0 || itemCount < 0)
		{
			return false;
		}
		// Rows span offsets 20 to 339, so (340 - 20) / 32 = 10 items fit; a larger count would
		// read into the trailer.
		if(itemCount > (340 - offset) / 32)
		{
			return false;
		}
		// A zero in any of the three counters is a valid empty page, and the arrays keep whatever
		// they held before.
		if(page == 0 || pageCount == 0 || itemCount == 0)
		{
			return true;
		}
		if(itemCount > 0)
		{
			ranks = new int[itemCount];
			names = new String[itemCount];
			scores = new long[itemCount];
			notes = new String[itemCount];
			for(int i = 0; i < itemCount; i++)
			{
				ranks[i] = ByteUtil.readInt(data, offset);
				names[i] = ByteUtil.readString(data, offset + 4, 16);
				scores[i] = ByteUtil.readInt(data, offset + 20);
				// read as unsigned 32-bit
				if(scores[i] < 0L)
				{
					scores[i] += 4294967296L;
				}
				notes[i] = ByteUtil.readString(data, offset + 24, 8);
				offset += 32;
			}
		}
		return true;
	}
}
