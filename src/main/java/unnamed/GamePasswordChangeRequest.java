package unnamed;

public final class GamePasswordChangeRequest extends BasePacket {
	public byte[] account;
	public byte[] oldPassword;
	public byte[] newPassword;

	public GamePasswordChangeRequest() {
		commandId = 597;
	}

	/**
	 * Must be called before encode, which copies all three arrays.
	 */
	public final void setCredentials(String account, String oldPassword, String newPassword) {
		this.account = ByteUtil.toBytes(account);
		this.oldPassword = ByteUtil.toBytes(oldPassword);
		this.newPassword = ByteUtil.toBytes(newPassword);
	}

	public final boolean parse(byte[] data) {
		return false;
	}

	public final int encode(byte[] data) {
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		// Account and old password take 16 bytes each, at 16 and 32. The new password takes up to
		// 24 bytes at 48, for 72 in all.
		System.arraycopy(account, 0, data, 16, account.length);
		System.arraycopy(oldPassword, 0, data, 32, oldPassword.length);
		System.arraycopy(newPassword, 0, data, 48, newPassword.length);
		return 72;
	}
}
