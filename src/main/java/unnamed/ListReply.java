package unnamed;

public final class ListReply extends BasePacket {
   public int rank;
   public String name;

   public ListReply() {
      this.commandId = 585;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 36) {
         this.name = ByteUtil.readString(chunk, 16, 16);
         this.rank = ByteUtil.readInt(chunk, 32);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
