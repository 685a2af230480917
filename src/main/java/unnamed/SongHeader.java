package unnamed;

public final class SongHeader extends BasePacket {
   public String title;
   public String artist;
   public int level;

   public SongHeader() {
      this.commandId = 572;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 108) {
         this.title = ByteUtil.readString(data, 16, 64);
         this.artist = ByteUtil.readString(data, 80, 20);
         this.level = ByteUtil.readInt(data, 100);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
