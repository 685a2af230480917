/*
 * Builds the command 77 request as a 96-byte frame. setProfile turns three strings into bytes and
 * stores four ints, and encode lays them out after the session and command ids. setProfile must
 * run before encode, because encode reads the byte arrays' lengths.
 */
package unnamed;

public final class SsoLoginRequest extends ClientRequest {
    public byte[] name;
    public byte[] nickname;
    public byte[] password;
    public int level;
    public int experience;
    public int gender;
    public int age;

    public SsoLoginRequest () {
        commandId = 77;
    }

    public final void setProfile(String name, String nickname, String password, int level, int gender, int experience, int age) {
        this.name = ByteUtil.toBytes(name);
        this.nickname = ByteUtil.toBytes(nickname);
        this.password = ByteUtil.toBytes(password);
        this.level = level;
        this.experience = experience;
        this.gender = gender;
        this.age = age;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        // Slots are name 16..47, nickname 48..63 and password 64..79. Longer values are cut to
        // fit, and in shorter ones the rest of the slot keeps what the buffer held.
        System.arraycopy(this.name, 0, data, 16, this.name.length > 32 ? 32 : this.name.length);
        System.arraycopy(this.nickname, 0, data, 48, this.nickname.length > 16 ? 16 : this.nickname.length);
        System.arraycopy(this.password, 0, data, 64, this.password.length > 16 ? 16 : this.password.length);
        // The ints go out as level, experience, gender, age, which is not setProfile's parameter
        // order: gender comes before experience there.
        ByteUtil.writeInt(this.level, data, 80);
        ByteUtil.writeInt(this.experience, data, 84);
        ByteUtil.writeInt(this.gender, data, 88);
        ByteUtil.writeInt(this.age, data, 92);
        return 96;
    }
}
