/*
 * Encodes a 96-byte chat message for command 543. setMessage must run first, because encode copies
 * textBytes to offset 16 and senderBytes to offset 80.
 */
package unnamed;

public final class RoomChatRequest extends BasePacket
{
	public byte textBytes[];
	public byte senderBytes[];

	public RoomChatRequest()
	{
		commandId = 543;
	}

	public final void setMessage(String text, String sender)
	{
		textBytes = ByteUtil.toBytes(text);
		senderBytes = ByteUtil.toBytes(sender);
	}

	public final int encode(byte[] data)
	{
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		// The text must fit in 64 bytes and the sender in 16 to stay inside their fields.
		System.arraycopy(textBytes, 0, data, 16, textBytes.length);
		System.arraycopy(senderBytes, 0, data, 80, senderBytes.length);
		return 0x60;
	}

	public final boolean parse(byte[] data)
	{
		return false;
	}
}
