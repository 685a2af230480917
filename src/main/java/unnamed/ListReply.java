package unnamed;

public final class ListReply extends BasePacket {
   public int roomIndex;
   public String inviterName;

   public ListReply() {
      this.commandId = 585;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 36) {
         this.inviterName = ByteUtil.readString(chunk, 16, 16);
         this.roomIndex = ByteUtil.readInt(chunk, 32);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
