package unnamed;

/**
 * 矩形参数包 - CMD 1027
 */
public final class RectPacket extends ServerReply
{
	public int x, y, width, height;

	public RectPacket()
	{
		// The frame is always 32 bytes: a 16-byte header, then x, y, width and height at 16, 20,
		// 24 and 28.
		this.commandId = 1027;
	}

	public final void setBounds(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public final boolean parse(byte[] data) { return false; }

	/** 编码32字节: 16字节包头 + 4个int */
	public final int encode(byte[] buffer)
	{
		// Only offsets 0 and 12 of the header are written here.
		ByteUtil.writeInt(this.sessionId, buffer, 0);
		ByteUtil.writeInt(this.commandId, buffer, 12);
		ByteUtil.writeInt(this.x, buffer, 16);
		ByteUtil.writeInt(this.y, buffer, 20);
		ByteUtil.writeInt(this.width, buffer, 24);
		ByteUtil.writeInt(this.height, buffer, 28);
		return 32;
	}
}
