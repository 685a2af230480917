package unnamed;

public final class LevelReply extends BasePacket {
   public int result;

   public LevelReply() {
      this.commandId = 598;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 28) {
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
