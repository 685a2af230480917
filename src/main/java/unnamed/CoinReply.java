package unnamed;

public final class CoinReply extends BasePacket {
   public int coins;

   public CoinReply() {
      this.commandId = 646;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 20) {
         this.coins = ByteUtil.readInt(chunk, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
