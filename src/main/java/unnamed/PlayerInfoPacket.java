/*
 * Decodes a 36-byte reply to command 790: a user id int at offset 16 and a 16-byte nickname string
 * at offset 20; encoding does nothing.
 */
package unnamed;

/**
 * CMD 790 响应包 (36字节): 一个整数 + 16字节字符串
 */
public final class PlayerInfoPacket extends StatusBase
{
	public int userId;
	public String nickname;

	public PlayerInfoPacket()
	{
		this.commandId = 790;
	}

	public final boolean parse(byte[] data)
	{
		if (data == null || data.length != 36)
			return false;
		this.userId = ByteUtil.readInt(data, 16);
		this.nickname = ByteUtil.readString(data, 20, 16);
		return true;
	}

	public final int encode(byte[] data) { return 0; }
}
