/*
 * Parses the 56-byte reply to command 76: result at 16, a 16-byte name at 20, a 16-byte password
 * at 36 and gender at 52; null or any other length fails.
 */
package unnamed;

public final class GuestAccountReply extends ClientRequest {
   public int result;
   public String name;
   public String password;
   public int gender;

   public GuestAccountReply() {
      this.commandId = 76;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 56) {
         this.result = ByteUtil.readInt(data, 16);
         this.name = ByteUtil.readString(data, 20, 16);
         this.password = ByteUtil.readString(data, 36, 16);
         this.gender = ByteUtil.readInt(data, 52);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
