/*
 * Receive-only packet with command id 552; parse reads a single count, and encode writes nothing
 * and returns 0.
 */
package unnamed;

public final class CountRecord extends BasePacket {
   public int count;

   public CountRecord() {
      this.commandId = 552;
   }

   public final boolean parse(byte[] data) {
      // Only an exact 28-byte buffer is accepted, with count at offset 16; otherwise count keeps
      // its old value.
      if(data != null && data.length == 28) {
         this.count = ByteUtil.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
