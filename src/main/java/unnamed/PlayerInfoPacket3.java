package unnamed;

public final class PlayerInfoPacket3 extends ClientRequest {
    public byte[] name;
    public byte[] nickname;
    public byte[] signature;
    public int level;
    public int experience;
    public int gender;
    public int age;

    public PlayerInfoPacket3 () {
        commandId = 77;
    }

    public final void setProfile(String name, String nickname, String signature, int level, int gender, int experience, int age) {
        this.name = ByteUtil.toBytes(name);
        this.nickname = ByteUtil.toBytes(nickname);
        this.signature = ByteUtil.toBytes(signature);
        this.level = level;
        this.experience = experience;
        this.gender = gender;
        this.age = age;
    }

    public final boolean parse(byte[] dataField) {
        return false;
    }

    public final int encode(byte[] dataField) {
        ByteUtil.writeInt(sessionId, dataField, 0);
        ByteUtil.writeInt(commandId, dataField, 12);
        System.arraycopy(this.name, 0, dataField, 16, this.name.length > 32 ? 32 : this.name.length);
        System.arraycopy(this.nickname, 0, dataField, 48, this.nickname.length > 16 ? 16 : this.nickname.length);
        System.arraycopy(this.signature, 0, dataField, 64, this.signature.length > 16 ? 16 : this.signature.length);
        ByteUtil.writeInt(this.level, dataField, 80);
        ByteUtil.writeInt(this.experience, dataField, 84);
        ByteUtil.writeInt(this.gender, dataField, 88);
        ByteUtil.writeInt(this.age, dataField, 92);
        return 96;
    }
}
