/*
 * Outgoing-only packet: parse always returns false, and encode writes only the session and command
 * ids.
 */
package unnamed;

public final class AutoServerRequest extends ClientRequest {

	public AutoServerRequest() {
		// Header-only request for command 0x45, 16 bytes.
		commandId = 0x45;
	}

	public final boolean parse(byte[] data) {
		return false;
	}

	public final int encode(byte[] data) {
		ByteUtil.writeInt(sessionId, data, 0x00);
		ByteUtil.writeInt(commandId, data, 0x0c);
		return 0x10;
	}
}
