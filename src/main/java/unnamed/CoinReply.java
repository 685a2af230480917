/*
 * Accepts only a 20-byte reply and reads the coin count from the little-endian int at byte 16;
 * encode writes nothing.
 */
package unnamed;

public final class CoinReply extends BasePacket {
   public int coins;

   public CoinReply() {
      this.commandId = 646;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 20) {
         this.coins = ByteUtil.readInt(data, 16);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
