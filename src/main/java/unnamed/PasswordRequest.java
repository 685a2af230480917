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

   public final int encode(byte[] data) {
      ByteUtil.writeInt(this.sessionId, data, 0);
      ByteUtil.writeInt(this.commandId, data, 12);
      System.arraycopy(this.userBytes, 0, data, 16, this.userBytes.length);
      System.arraycopy(this.passBytes, 0, data, 16 + 64, this.passBytes.length);
      return 100;
   }
}
