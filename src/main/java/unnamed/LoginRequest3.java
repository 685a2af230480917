package unnamed;

/**
 * Fixed 144-byte login packet. Text values are cut to fit their slots, and slot bytes past a short
 * value keep whatever the buffer held.
 */
public final class LoginRequest3 extends ClientRequest {

    public byte[] accountName;
    public byte[] secret;
    public int clientVersion;
    public byte[] deviceId;
    public byte[] token;
    public int serverId;
    public int flags;
    public byte[] platform;
    public int timestamp;

    public LoginRequest3() {
        this.commandId = 73;
    }

    public final void configure(final String accountName, final String secret, final int clientVersion,
                                final String deviceId, final String token, final int flags, final int serverId,
                                final String platform, final int timestamp) {
        this.accountName = ByteUtil.toBytes(accountName);
        this.secret = ByteUtil.toBytes(secret);
        this.clientVersion = clientVersion;
        this.deviceId = ByteUtil.toBytes(deviceId);
        this.token = ByteUtil.toBytes(token);
        // This mixes character counts with the token's byte length. A total over 124 throws,
        // carrying the command id as the index.
        if (accountName.length() + secret.length() + deviceId.length() + this.token.length > 124) {
            throw new ArrayIndexOutOfBoundsException(this.commandId);
        }
        this.serverId = serverId;
        this.flags = flags;
        this.platform = ByteUtil.toBytes(platform);
        this.timestamp = timestamp;
    }

    @Override
    public final boolean parse(byte[] data) {
        return false;
    }

    @Override
    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        // Slots are account 16..31, secret 32..47, device 52..67, token 68..99 and platform
        // 108..139.
        System.arraycopy(this.accountName, 0, data, 16, (this.accountName.length > 16) ? 16 : this.accountName.length);
        System.arraycopy(this.secret, 0, data, 32, (this.secret.length > 16) ? 16 : this.secret.length);
        ByteUtil.writeInt(this.clientVersion, data, 48);
        System.arraycopy(this.deviceId, 0, data, 52, (this.deviceId.length > 16) ? 16 : this.deviceId.length);
        System.arraycopy(this.token, 0, data, 68, (this.token.length > 32) ? 32 : this.token.length);
        ByteUtil.writeInt(this.serverId, data, 100);
        ByteUtil.writeInt(this.flags, data, 104);
        System.arraycopy(this.platform, 0, data, 108, (this.platform.length > 32) ? 32 : this.platform.length);
        ByteUtil.writeInt(this.timestamp, data, 140);
        return 144;
    }
}
