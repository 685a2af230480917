/*
 * Accepts only a 56-byte reply: the session key is at 16, the host string in the 32-byte field at
 * 20, and the port at 52.
 */
package unnamed;

public final class UserInfoReply extends ClientRequest {
   public long sessionKey;
   public int port;
   public String host;

   public UserInfoReply() {
      this.commandId = 70;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 56) {
         this.sessionKey = ByteUtil.readInt(data, 16);
         // readInt is signed, so adding 2^32 restores the unsigned value: -1 becomes 4294967295.
         if(this.sessionKey < 0L) {
            this.sessionKey += 4294967296L;
         }

         this.host = ByteUtil.readString(data, 20, 32);
         this.port = ByteUtil.readInt(data, 52);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
