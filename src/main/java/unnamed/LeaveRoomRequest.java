package unnamed;

public final class LeaveRoomRequest extends BasePacket {
	public LeaveRoomRequest() {
		commandId = 590;
	}

	public final boolean parse(byte[] data) {
		return false;
	}

	/**
	 * Header-only leave-room request for command 590: session at 0, command at 12, 16 bytes.
	 */
	public final int encode(byte[] data) {
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		return 16;
	}
}
