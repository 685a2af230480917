package unnamed;

public final class SongTable extends BasePacket {
   public int count;
   public int[] ids;
   public int[] scores;
   public int[] sizes;
   public int[] prices;
   public int[] flags;
   public String[] names;
   public int extraA;
   public int extraB;

   public SongTable() {
      this.commandId = 518;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 392) {
         this.count = ByteUtil.readInt(data, 20);
         if(this.count <= 0 || this.count > (data.length - 32) / 36) {
            return false;
         } else {
            int offset = 24;
            this.ids = new int[this.count];
            this.scores = new int[this.count];
            this.sizes = new int[this.count];
            this.prices = new int[this.count];
            this.flags = new int[this.count];
            this.names = new String[this.count];

            for(int i = 0; i < this.count; ++i) {
               this.ids[i] = ByteUtil.readInt(data, offset);
               this.scores[i] = ByteUtil.readInt(data, offset + 4);
               this.sizes[i] = ByteUtil.readInt(data, offset + 8);
               this.prices[i] = ByteUtil.readInt(data, offset + 12);
               this.flags[i] = ByteUtil.readInt(data, offset + 16);
               offset += 20;
               this.names[i] = ByteUtil.readString(data, offset, 16);
               offset += 16;
            }

            this.extraA = ByteUtil.readInt(data, offset);
            this.extraB = ByteUtil.readInt(data, offset + 4);
            return true;
         }
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
