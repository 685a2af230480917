package unnamed;

public final class PingReply extends ReadOnlyChunkBase {
   public int userId;

   public PingReply() {
      this.commandId = 74;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 20) {
         this.userId = ByteUtil.readInt(chunk, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
