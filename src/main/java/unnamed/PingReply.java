/*
 * Accepts only a 20-byte reply and reads result from the little-endian int at byte 16; encode
 * writes nothing.
 */
package unnamed;

public final class PingReply extends ClientRequest {
   public int result;

   public PingReply() {
      this.commandId = 74;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 20) {
         this.result = ByteUtil.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
