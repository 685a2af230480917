/*
 * Builds an outgoing command-614 packet. setName turns a string into the payload bytes, so it has
 * to run before encode. encode writes the session id and the command id into the header, then
 * copies the payload from offset 16.
 */
package unnamed;

/**
 * 字符串载荷包 - CMD 614
 */
public final class StringPacket extends BasePacket
{
	public byte[] payload;

	public StringPacket()
	{
		this.commandId = 614;
	}

	public final void setName(String name)
	{
		this.payload = ByteUtil.toBytes(name);
	}

	public final boolean parse(byte[] data) { return false; }

	/** 编码: 16字节包头 + 字符串字节 */
	public final int encode(byte[] buffer)
	{
		ByteUtil.writeInt(this.sessionId, buffer, 0);
		ByteUtil.writeInt(this.commandId, buffer, 12);
		System.arraycopy(this.payload, 0, buffer, 16, this.payload.length);
		return 32; // 固定包体长度
	}
}
