/*
 * Decodes the 547 reply. A frame of exactly 20 bytes gives result from offset 16, and anything
 * else, including null, is rejected.
 */
package unnamed;

public final class AddFriendReply extends BasePacket {
   public int result;

   public AddFriendReply() {
      this.commandId = 547;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 20) {
         this.result = ByteUtil.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
