/*
 * Builds the 657 request, which carries five text fields and a gender int. setFields turns each
 * string into bytes once, and encode copies those bytes into fixed slots of the output buffer.
 */
package unnamed;

public final class AccountEditRequest extends BasePacket {
    public byte[] nameBytes;
    public byte[] passBytes;
    public byte[] regionBytes;
    public byte[] moodBytes;
    public byte[] phoneBytes;
    public int gender;

    public AccountEditRequest() {
        this.commandId = 657;
    }

    /**
     * Every string is converted to bytes here, and encode reads only these byte arrays. After any
     * field changes, setFields must run again before encode.
     */
    public final void setFields(String name, String pass, String region, String mood,
            String phone, int gender) {
        this.nameBytes = ByteUtil.toBytes(name);
        this.passBytes = ByteUtil.toBytes(pass);
        this.regionBytes = ByteUtil.toBytes(region);
        this.moodBytes = ByteUtil.toBytes(mood);
        this.phoneBytes = ByteUtil.toBytes(phone);
        this.gender = gender;
    }

    public final boolean parse(byte data[]) {
        return false;
    }

    /**
     * setFields must run first. Fields go at 32, 48, 64, 80 and 112, with gender at 4 inside the
     * header. The length is always 148, and no field length is checked here.
     */
    public final int encode(byte[] out) {
        ByteUtil.writeInt(this.sessionId, out, 0);
        ByteUtil.writeInt(this.commandId, out, 12);
        // Each slot runs up to the next offset. Name, password and region get 16 bytes each, mood
        // gets 32, and phone gets the last 36 bytes up to 148.
        System.arraycopy(this.nameBytes, 0, out, 32, this.nameBytes.length);
        System.arraycopy(this.passBytes, 0, out, 48, this.passBytes.length);
        System.arraycopy(this.regionBytes, 0, out, 64, this.regionBytes.length);
        System.arraycopy(this.moodBytes, 0, out, 80, this.moodBytes.length);
        System.arraycopy(this.phoneBytes, 0, out, 112, this.phoneBytes.length);
        ByteUtil.writeInt(this.gender, out, 4);
        return 148;
    }
}
