/*
 * Decodes a 392-byte room list reply for command 518 into parallel arrays indexed by row, followed
 * by the page number and page count.
 */
package unnamed;

public final class RoomPageReply extends BasePacket {
   public int count;
   public int[] states;
   public int[] roomNumbers;
   public int[] sizes;
   public int[] prices;
   public int[] flags;
   public String[] names;
   public int page;
   public int pageCount;

   public RoomPageReply() {
      this.commandId = 518;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 392) {
         this.count = ByteUtil.readInt(data, 20);
         // count must be 1 to 10. A 24-byte header, 36 bytes per row and 8 trailing bytes must fit
         // in 392, so (392 - 32) / 36 gives 10.
         if(this.count <= 0 || this.count > (data.length - 32) / 36) {
            return false;
         } else {
            int offset = 24;
            this.states = new int[this.count];
            this.roomNumbers = new int[this.count];
            this.sizes = new int[this.count];
            this.prices = new int[this.count];
            this.flags = new int[this.count];
            this.names = new String[this.count];

            for(int i = 0; i < this.count; ++i) {
               this.states[i] = ByteUtil.readInt(data, offset);
               this.roomNumbers[i] = ByteUtil.readInt(data, offset + 4);
               this.sizes[i] = ByteUtil.readInt(data, offset + 8);
               this.prices[i] = ByteUtil.readInt(data, offset + 12);
               this.flags[i] = ByteUtil.readInt(data, offset + 16);
               // Each row is five ints (20 bytes) followed by a 16-byte name.
               offset += 20;
               this.names[i] = ByteUtil.readString(data, offset, 16);
               offset += 16;
            }

            // These two ints follow the last row, so their offset depends on count: with 3 rows
            // they are read at 132 and 136.
            this.page = ByteUtil.readInt(data, offset);
            this.pageCount = ByteUtil.readInt(data, offset + 4);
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
