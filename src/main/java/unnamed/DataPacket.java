/*
 * Builds a 64-byte outgoing request with command id 539 from a sort mode, a page number and a
 * string's bytes; parse always rejects input.
 */
package unnamed;

public final class DataPacket extends BasePacket
{
	public int sortMode;
	public byte payload[];
	public int page;

	public DataPacket()
	{
		commandId = 539;
	}

	public final void setPayload(int sortMode, int page, String value)
	{
		this.sortMode = sortMode;
		this.page = page;
		payload = ByteUtil.toBytes(value);
	}

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		ByteUtil.writeInt(sortMode, data, 24);
		// The payload must be set by setPayload first, because it is null until then; it fills
		// bytes 28 to 59, so any byte past 32 is overwritten by the page written next.
		System.arraycopy(payload, 0, data, 28, payload.length);
		ByteUtil.writeInt(page, data, 60);
		return 64;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
