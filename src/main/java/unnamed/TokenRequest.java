package unnamed;

public final class TokenRequest extends BasePacket {
   public byte[] passwordBytes;
   public byte[] accountBytes;

   public TokenRequest() {
      this.commandId = 546;
   }

   public final void setCredentials(String password, String account) {
      this.passwordBytes = ByteUtil.toBytes(password);
      this.accountBytes = ByteUtil.toBytes(account);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      System.arraycopy(this.accountBytes, 0, out, 16, this.accountBytes.length);
      System.arraycopy(this.passwordBytes, 0, out, 32, this.passwordBytes.length);
      return 0 + 16 + 16 + 64;
   }
}
