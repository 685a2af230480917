/*
 * Receive-only packet with command id 627; parse reads a single reason, and encode writes nothing
 * and returns 0.
 */
package unnamed;

public final class ValueRecord extends BasePacket {
   public int reason;

   public ValueRecord() {
      this.commandId = 627;
   }

   public final boolean parse(byte[] data) {
      // Only an exact 20-byte buffer is accepted, with reason at offset 16; otherwise reason keeps
      // its old value.
      if(data != null && data.length == 20) {
         this.reason = ByteUtil.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
