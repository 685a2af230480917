package unnamed;

public final class RegisterPacket extends StatusBase {

    public byte[] username;
    public byte[] password;
    public int    level;

    public RegisterPacket() {
        commandId = 789;
    }

    public final void setCredentials(String user, String pass, int lvl) {
        username = ByteUtil.toBytes(user);
        password = ByteUtil.toBytes(pass);
        level = lvl;

        // Throws before encode can run when the combined lengths exceed 84 bytes. The exception
        // index is the command id.
        if (username.length + password.length > 84) {
            throw new ArrayIndexOutOfBoundsException(commandId);
        }
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * setCredentials must run first. Layout: username up to 16 bytes at 16, level at 32, password
     * up to 64 bytes at 36, 100 bytes in all.
     */
    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(sessionId, buffer, 0);
        ByteUtil.writeInt(commandId, buffer, 12);
        System.arraycopy(username, 0, buffer, 16, username.length > 16 ? 16 : username.length);
        ByteUtil.writeInt(level, buffer, 32);
        System.arraycopy(password, 0, buffer, 36, password.length > 64 ? 64 : password.length);
        return 100;
    }
}
