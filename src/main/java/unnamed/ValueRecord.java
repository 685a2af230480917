package unnamed;

public final class ValueRecord extends Packet {
   public int value;

   public ValueRecord() {
      this.packetType = 627;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 20) {
         this.value = ByteCodec.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
