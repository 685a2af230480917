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

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 216) {
         this.playerId = ByteUtil.readInt(data, 16);
         this.score = ByteUtil.readInt(data, 20);
         this.coins = ByteUtil.readInt(data, 24);
         this.exp = ByteUtil.readInt(data, 32);
         ByteUtil.readString(data, 36, 16);
         this.nickname = ByteUtil.readString(data, 52, 32);
         this.signature = ByteUtil.readString(data, 84, 64);
         this.avatarUrl = ByteUtil.readString(data, 148, 64);
         this.vipLevel = ByteUtil.readInt(data, 212);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
