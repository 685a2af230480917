/*
 * Decodes a fixed 320-byte room state reply for command 521: room settings, the selected music,
 * then two player blocks. Every field is read at a running offset, so resizing or reordering any
 * read shifts all later fields.
 */
package unnamed;

public final class RoomState extends BasePacket
{
	public RoomState()
	{
		commandId = 521;
	}

	public int keyMode;
	public int syncMode;
	public int roomOpen;
	public int roomIndex;
	public int ownerFlag;
	public int playerCount;
	public int sceneIndex;
	public String musicName;
	public int musicLevel;
	public int musicId;
	public int bonus;
	/**
	 * Each array has one slot per player block, and each successful parse overwrites these same
	 * arrays.
	 */
	public int playerStates[] = new int[2];
	public String playerNames[] = new String[2];
	public String playerTitles[] = new String[2];
	public String values[] = new String[2];
	public int types[] = new int[2];

	public final int encode(byte[] data)
	{
		return 0;
	}

	public final boolean parse(byte[] data)
	{
		// 88 bytes of header and room fields plus two 116-byte player blocks make exactly 320.
		if(data == null || data.length != 320)
		{
			return false;
		}
		int offset = 16;
		keyMode = ByteUtil.readInt(data, offset);
		offset += 4;
		syncMode = ByteUtil.readInt(data, offset);
		offset += 4;
		roomOpen = ByteUtil.readInt(data, offset);
		offset += 4;
		roomIndex = ByteUtil.readInt(data, offset);
		offset += 4;
		ownerFlag = ByteUtil.readInt(data, offset);
		offset += 4;
		playerCount = ByteUtil.readInt(data, offset);
		offset += 4;
		sceneIndex = ByteUtil.readInt(data, offset);
		offset += 4;
		musicName = ByteUtil.readString(data, offset, 32);
		offset += 32;
		musicLevel = ByteUtil.readInt(data, offset);
		offset += 4;
		musicId = ByteUtil.readInt(data, offset);
		offset += 4;
		bonus = ByteUtil.readInt(data, offset);
		offset += 4;
		for(int i = 0; i < 2; i++)
		{
			playerStates[i] = ByteUtil.readInt(data, offset);
			offset += 4;
			playerNames[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			playerTitles[i] = ByteUtil.readString(data, offset, 16);
			offset += 16;
			types[i] = ByteUtil.readInt(data, offset);
			offset += 4;
			values[i] = ByteUtil.readString(data, offset, 16);
			// The 60 bytes after values are skipped, which makes each player block 116 bytes.
			offset += 16 + 60;
		}
		return true;
	}
}
