package unnamed;

public final class LoginRequest4 extends BasePacket {
	public byte[] account;
	public byte[] password;
	public byte[] device;

	public LoginRequest4() {
		commandId = 597;
	}

	/**
	 * Must be called before encode, which copies all three arrays.
	 */
	public final void setCredentials(String account, String password, String device) {
		this.account = ByteUtil.toBytes(account);
		this.password = ByteUtil.toBytes(password);
		this.device = ByteUtil.toBytes(device);
	}

	public final boolean parse(byte[] data) {
		return false;
	}

	public final int encode(byte[] data) {
		ByteUtil.writeInt(sessionId, data, 0);
		ByteUtil.writeInt(commandId, data, 12);
		// Account and password take 16 bytes each, at 16 and 32. Device takes up to 24 bytes at
		// 48, for 72 in all.
		System.arraycopy(account, 0, data, 16, account.length);
		System.arraycopy(password, 0, data, 32, password.length);
		System.arraycopy(device, 0, data, 48, device.length);
		return 72;
	}
}
