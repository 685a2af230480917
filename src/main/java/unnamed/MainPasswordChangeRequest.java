/*
 * Encodes a password change request for command 7 from a user name, an old password and a new
 * password. setFields converts the three strings to bytes and rejects them together when too long,
 * and encode then places each in its own slot after the 16-byte header. setFields must run before
 * encode, which copies all three arrays.
 */
package unnamed;

public final class MainPasswordChangeRequest extends ClientRequest {
    public byte[] userBytes;
    public byte[] oldPassBytes;
    public byte[] newPassBytes;

    public MainPasswordChangeRequest() {
        this.commandId = 7;
    }

    /**
     * The limit counts the characters of all three strings together. encode copies them into slots
     * at 16, 32 and 48 and reports 64 bytes.
     */
    public final void setFields(String user, String oldPass, String newPass) {
        this.userBytes = ByteUtil.toBytes(user);
        this.oldPassBytes = ByteUtil.toBytes(oldPass);
        this.newPassBytes = ByteUtil.toBytes(newPass);
        // Example: 20 + 16 + 13 = 49 characters is over 48, so the call throws with index 7; the
        // three byte arrays are already assigned by then.
        int totalLength = user.length() + oldPass.length() + newPass.length();
        if (totalLength > 48) {
            throw new ArrayIndexOutOfBoundsException(this.commandId);
        }
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * Writes the header and the three byte arrays, each copied at its full length.
     */
    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        System.arraycopy(this.userBytes, 0, data, 16, this.userBytes.length);
        System.arraycopy(this.oldPassBytes, 0, data, 32, this.oldPassBytes.length);
        System.arraycopy(this.newPassBytes, 0, data, 48, this.newPassBytes.length);
        return 64;
    }
}
