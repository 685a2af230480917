/*
 * Builds a 20-byte request for command 1293, writing sessionId at offset 0, commandId at 12 and
 * page at 16; parse never accepts input.
 */
package unnamed;

public final class RankCategoryRequest extends ResponseBase
{
	public RankCategoryRequest()
	{
		commandId = 1293;
	}

	public int page;

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		ByteUtil.writeInt(page, data, 16);
		return 20;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
