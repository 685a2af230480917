package unnamed;

/**
 * 节拍上报包 - CMD 1027
 */
public final class BeatReport extends ServerReply
{
	public int score, notes, anti, grade;

	public BeatReport()
	{
		// The frame is always 32 bytes: a 16-byte header, then score, notes, anti and grade at 16,
		// 20, 24 and 28.
		this.commandId = 1027;
	}

	public final void setBeat(int score, int notes, int anti, int grade)
	{
		this.score = score;
		this.notes = notes;
		this.anti = anti;
		this.grade = grade;
	}

	public final boolean parse(byte[] data) { return false; }

	/** 编码32字节: 16字节包头 + 4个int */
	public final int encode(byte[] buffer)
	{
		// Only offsets 0 and 12 of the header are written here.
		ByteUtil.writeInt(this.sessionId, buffer, 0);
		ByteUtil.writeInt(this.commandId, buffer, 12);
		ByteUtil.writeInt(this.score, buffer, 16);
		ByteUtil.writeInt(this.notes, buffer, 20);
		ByteUtil.writeInt(this.anti, buffer, 24);
		ByteUtil.writeInt(this.grade, buffer, 28);
		return 32;
	}
}
