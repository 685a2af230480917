/*
 * Accepts only a 36-byte reply: inviterName is up to eight chars from the 16-byte field at 16, and
 * roomIndex is the little-endian int at 32; encode writes nothing.
 */
package unnamed;

public final class ListReply extends BasePacket {
   public int roomIndex;
   public String inviterName;

   public ListReply() {
      this.commandId = 585;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 36) {
         this.inviterName = ByteUtil.readString(data, 16, 16);
         this.roomIndex = ByteUtil.readInt(data, 32);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
