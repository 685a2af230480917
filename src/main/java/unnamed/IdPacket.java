/*
 * Reads a 20-byte reply for command 596 and keeps the int at byte offset 16 as result; encoding
 * writes nothing and returns 0.
 */
package unnamed;

/**
 * ID包 (20字节) - CMD 596
 */
public final class IdPacket extends BasePacket
{
	public int result;

	public IdPacket()
	{
		this.commandId = 596;
	}

	public final boolean parse(byte[] data)
	{
		if (data == null || data.length != 20)
			return false;
		this.result = ByteUtil.readInt(data, 16);
		return true;
	}

	public final int encode(byte[] data) { return 0; }
}
