package unnamed;

public final class SongInfo extends ReadOnlyChunkBase {
   public int songId;
   public String title;
   public String author;
   public int price;

   public SongInfo() {
      this.packetType = 76;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 56) {
         this.songId = ByteCodec.readInt(data, 16);
         this.title = ByteCodec.readString(data, 20, 16);
         this.author = ByteCodec.readString(data, 36, 16);
         this.price = ByteCodec.readInt(data, 52);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
