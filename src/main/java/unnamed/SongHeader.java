package unnamed;

public final class SongHeader extends Packet {
   public String title;
   public String artist;
   public int level;

   public SongHeader() {
      this.packetType = 572;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 108) {
         this.title = ByteCodec.readString(data, 16, 64);
         this.artist = ByteCodec.readString(data, 80, 20);
         this.level = ByteCodec.readInt(data, 100);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
