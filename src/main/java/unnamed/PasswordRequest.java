package unnamed;

public final class PasswordRequest extends BasePacket {
   public byte[] userBytes;
   public byte[] passBytes;

   public PasswordRequest() {
      this.commandId = 565;
   }

   public final void setCredentials(String username, String password) {
      this.userBytes = ByteUtil.toBytes(username);
      this.passBytes = ByteUtil.toBytes(password);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      System.arraycopy(this.userBytes, 0, out, 16, this.userBytes.length);
      System.arraycopy(this.passBytes, 0, out, 16 + 64, this.passBytes.length);
      return 100;
   }
}
