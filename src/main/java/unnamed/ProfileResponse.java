/*
 * Decodes the server's 204-byte profile reply for command 615, and any other length makes parse
 * return false. The fields are filled only when the result at offset 16 is 0. encode writes
 * nothing.
 */
package unnamed;

public final class ProfileResponse extends BasePacket {
	public int result;
	public String nickname;
	public String region;
	public String gender;
	public String mood;

	public int level;
	public String title;
	public int rank;
	public long honor;
	public long gold;
	public long coins;
	public int characterIndex;

	public ProfileResponse() {
		commandId = 615;
	}

	public final boolean parse(byte[] data) {
		if (data == null || data.length != 0xcc) {
			return false;
		}

		result = ByteUtil.readInt(data, 0x10);
		if (result == 0) {
			nickname = ByteUtil.readString(data, 0x14, 0x10);
			level = ByteUtil.readInt(data, 0x24);
			title = ByteUtil.readString(data, 0x28, 8);
			rank = ByteUtil.readInt(data, 0x30);
			honor = ByteUtil.readInt(data, 0x34);
			// readInt gives a signed value, so adding 2^32 restores the unsigned 32-bit amount: -1
			// becomes 4294967295. The same step is applied to gold and coins.
			if (honor < 0) {
				honor += 4294967296L;
			}
			gold = ByteUtil.readInt(data, 0x38);
			if (gold < 0) {
				gold += 4294967296L;
			}
			coins = ByteUtil.readInt(data, 0x3c);
			if (coins < 0) {
				coins += 4294967296L;
			}
			characterIndex = ByteUtil.readInt(data, 0x40);
			ByteUtil.readString(data, 0x44, 0x10);
			region = ByteUtil.readString(data, 0x90, 0x10);
			gender = ByteUtil.readString(data, 0xa0, 4);
			mood = ByteUtil.readString(data, 0xa4, 0x20);
		}

		return true;
	}

	public final int encode(byte[] buffer) {
		return 0;
	}
}
