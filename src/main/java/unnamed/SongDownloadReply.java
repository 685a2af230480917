/*
 * Decodes the command 1288 reply, a fixed 216-byte frame, into four ints, three strings and a
 * trailing result. Null or any other length is rejected and leaves every field as it was. encode
 * writes nothing.
 */
package unnamed;

public final class SongDownloadReply extends ResponseBase {
   public int songId;
   public int score;
   public int coins;
   public int size;
   public int result;
   public String name;
   public String host;
   public String path;

   public SongDownloadReply() {
      this.commandId = 1288;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 216) {
         this.songId = ByteUtil.readInt(data, 16);
         this.score = ByteUtil.readInt(data, 20);
         this.coins = ByteUtil.readInt(data, 24);
         this.size = ByteUtil.readInt(data, 32);
         // Bytes 36..51 are read as a string and discarded, and bytes 28..31 are never read.
         ByteUtil.readString(data, 36, 16);
         this.name = ByteUtil.readString(data, 52, 32);
         this.host = ByteUtil.readString(data, 84, 64);
         this.path = ByteUtil.readString(data, 148, 64);
         this.result = ByteUtil.readInt(data, 212);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] out) {
      return 0;
   }
}
