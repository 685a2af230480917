package unnamed;

public final class ProfileReply2 extends ResponseBase {
   public int playerId;
   public int score;
   public int coins;
   public int exp;
   public int vipLevel;
   public String nickname;
   public String signature;
   public String avatarUrl;

   public ProfileReply2() {
      this.commandId = 1288;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 216) {
         this.playerId = ByteUtil.readInt(chunk, 16);
         this.score = ByteUtil.readInt(chunk, 20);
         this.coins = ByteUtil.readInt(chunk, 24);
         this.exp = ByteUtil.readInt(chunk, 32);
         ByteUtil.readString(chunk, 36, 16);
         this.nickname = ByteUtil.readString(chunk, 52, 32);
         this.signature = ByteUtil.readString(chunk, 84, 64);
         this.avatarUrl = ByteUtil.readString(chunk, 148, 64);
         this.vipLevel = ByteUtil.readInt(chunk, 212);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
