package unnamed;

public final class UserInfoReply extends ReadOnlyChunkBase {
   public long uid;
   public int level;
   public String nickname;

   public UserInfoReply() {
      this.commandId = 70;
   }

   public final boolean parse(byte[] chunk) {
      if(chunk != null && chunk.length == 56) {
         this.uid = (long)ByteUtil.readInt(chunk, 16);
         if(this.uid < 0L) {
            this.uid += 4294967296L;
         }

         this.nickname = ByteUtil.readString(chunk, 20, 32);
         this.level = ByteUtil.readInt(chunk, 52);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
