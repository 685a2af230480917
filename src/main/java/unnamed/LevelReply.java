/*
 * Accepts only a 28-byte reply and reads result from the little-endian int at byte 16; encode
 * writes nothing.
 */
package unnamed;

public final class LevelReply extends BasePacket {
   public int result;

   public LevelReply() {
      this.commandId = 598;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 28) {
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
