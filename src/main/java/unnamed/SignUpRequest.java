package unnamed;

/**
 * Fixed 144-byte registration packet. Text values are cut to fit their slots, and slot bytes past
 * a short value keep whatever the buffer held.
 */
public final class SignUpRequest extends ClientRequest {

    public byte[] accountName;
    public byte[] secret;
    public int gender;
    public byte[] region;
    public byte[] mood;
    public int serverId;
    public int flags;
    public byte[] phone;
    public int timestamp;

    public SignUpRequest() {
        this.commandId = 73;
    }

    public final void configure(final String accountName, final String secret, final int gender,
                                final String region, final String mood, final int flags, final int serverId,
                                final String phone, final int timestamp) {
        this.accountName = ByteUtil.toBytes(accountName);
        this.secret = ByteUtil.toBytes(secret);
        this.gender = gender;
        this.region = ByteUtil.toBytes(region);
        this.mood = ByteUtil.toBytes(mood);
        // This mixes character counts with the mood's byte length. A total over 124 throws,
        // carrying the command id as the index.
        if (accountName.length() + secret.length() + region.length() + this.mood.length > 124) {
            throw new ArrayIndexOutOfBoundsException(this.commandId);
        }
        this.serverId = serverId;
        this.flags = flags;
        this.phone = ByteUtil.toBytes(phone);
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
        // Slots are account 16..31, secret 32..47, region 52..67, mood 68..99 and phone
        // 108..139.
        System.arraycopy(this.accountName, 0, data, 16, (this.accountName.length > 16) ? 16 : this.accountName.length);
        System.arraycopy(this.secret, 0, data, 32, (this.secret.length > 16) ? 16 : this.secret.length);
        ByteUtil.writeInt(this.gender, data, 48);
        System.arraycopy(this.region, 0, data, 52, (this.region.length > 16) ? 16 : this.region.length);
        System.arraycopy(this.mood, 0, data, 68, (this.mood.length > 32) ? 32 : this.mood.length);
        ByteUtil.writeInt(this.serverId, data, 100);
        ByteUtil.writeInt(this.flags, data, 104);
        System.arraycopy(this.phone, 0, data, 108, (this.phone.length > 32) ? 32 : this.phone.length);
        ByteUtil.writeInt(this.timestamp, data, 140);
        return 144;
    }
}
