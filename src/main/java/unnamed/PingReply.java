package unnamed;

public final class PingReply extends ClientRequest {
   public int result;

   public PingReply() {
      this.commandId = 74;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 20) {
         this.result = ByteUtil.readInt(chunk, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
