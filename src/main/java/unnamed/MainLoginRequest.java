package unnamed;

public final class MainLoginRequest extends ClientRequest {
    public byte[] nameBytes;
    public byte[] passwordBytes;
    public int kind;
    public int targetId;
    public int flags;

    public MainLoginRequest() {
        this.commandId = 71;
    }

    public final void setFields(String name, String password, int kind, int targetId,
            int flags) {
        this.nameBytes = ByteUtil.toBytes(name);
        this.passwordBytes = ByteUtil.toBytes(password);
        this.kind = kind;
        this.targetId = targetId;
        this.flags = flags;
        // Rejects a name plus password over 44 bytes, with the command id as the exception's index.
        if ((this.nameBytes.length + this.passwordBytes.length) > 44) {
            throw new ArrayIndexOutOfBoundsException(this.commandId);
        }
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        // Name and password each go into a 16-byte slot at 16 and 32, cut at 16 bytes, then three
        // ints at 48, 52 and 56, for 60 bytes in all.
        System.arraycopy(this.nameBytes, 0, out, 16, (this.nameBytes.length > 16) ? 16
                : this.nameBytes.length);
        System.arraycopy(this.passwordBytes, 0, out, 32,
                (this.passwordBytes.length > 16) ? 16 : this.passwordBytes.length);
        ByteUtil.writeInt(this.kind, out, 48);
        ByteUtil.writeInt(this.targetId, out, 52);
        ByteUtil.writeInt(this.flags, out, 56);
        return 60;
    }
}
