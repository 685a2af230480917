package unnamed;

public final class ShoutRequest extends StatusBase {
	
	public byte[] payload;

	public ShoutRequest() {
		commandId = 793;
	}

	public final void setPayload(String text) {
		payload = ByteUtil.toBytes(text);
	}

	public final boolean parse(byte[] data) {
		return false;
	}

	/**
	 * Writes a fixed 64-byte frame: session id at 0, command id at 12, and text from 16, cut to 48
	 * bytes.
	 */
	public final int encode(byte[] buffer) {
		ByteUtil.writeInt(sessionId, buffer, 0);
		ByteUtil.writeInt(commandId, buffer, 12);
		System.arraycopy(payload, 0, buffer, 16,
				payload.length > 48 ? 48 : payload.length);
		return 64;
	}
}
