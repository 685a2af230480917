package unnamed;

public final class ProfileRequest extends BasePacket {
    public byte[] nickname;
    public byte[] avatar;
    public byte[] signature;

    public ProfileRequest() {
        this.commandId = 558;
    }

    public final void setProfile(final String raw, final String name, final String text) {
        this.nickname = ByteUtil.toBytes(raw);
        this.avatar = ByteUtil.toBytes(name);
        this.signature = ByteUtil.toBytes(text);
    }

    @Override
    public final boolean parse(final byte[] buffer) {
        return false;
    }

    /**
     * Copies are not truncated. Nickname at 24, avatar at 88 and signature at 104 must fit in 64,
     * 16 and 16 bytes of the 120-byte packet. Bytes 16-23 are not written.
     */
    @Override
    public final int encode(final byte[] array) {
        ByteUtil.writeInt(this.sessionId, array, 0);
        ByteUtil.writeInt(this.commandId, array, 12);
        System.arraycopy(this.nickname, 0, array, 24, this.nickname.length);
        System.arraycopy(this.avatar, 0, array, 88, this.avatar.length);
        System.arraycopy(this.signature, 0, array, 104, this.signature.length);
        return 120;
    }
}
