package unnamed;

public final class RegisterRequest extends BasePacket {
    public byte[] nameBytes;
    public byte[] passBytes;
    public byte[] emailBytes;
    public byte[] phoneBytes;
    public byte[] codeBytes;
    public int flag;

    public RegisterRequest() {
        this.commandId = 657;
    }

    public final void setFields(String name, String pass, String email, String phone,
            String code, int flag) {
        this.nameBytes = ByteUtil.toBytes(name);
        this.passBytes = ByteUtil.toBytes(pass);
        this.emailBytes = ByteUtil.toBytes(email);
        this.phoneBytes = ByteUtil.toBytes(phone);
        this.codeBytes = ByteUtil.toBytes(code);
        this.flag = flag;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    /**
     * setFields must run first. Fields go at 32, 48, 64, 80 and 112, with flag at 4 inside the
     * header. The length is always 148, and no field length is checked here.
     */
    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        System.arraycopy(this.nameBytes, 0, out, 32, this.nameBytes.length);
        System.arraycopy(this.passBytes, 0, out, 48, this.passBytes.length);
        System.arraycopy(this.emailBytes, 0, out, 64, this.emailBytes.length);
        System.arraycopy(this.phoneBytes, 0, out, 80, this.phoneBytes.length);
        System.arraycopy(this.codeBytes, 0, out, 112, this.codeBytes.length);
        ByteUtil.writeInt(this.flag, out, 4);
        return 148;
    }
}
