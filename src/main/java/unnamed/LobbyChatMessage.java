/*
 * Parses the 108-byte chat message for command 572: 64-byte text at 16, 20-byte sender at 80 and a
 * color int at 100. Null or any other length fails, and the last four bytes are not read.
 */
package unnamed;

public final class LobbyChatMessage extends BasePacket {
   public String text;
   public String sender;
   public int color;

   public LobbyChatMessage() {
      this.commandId = 572;
   }

   public final boolean parse(byte[] data) {
      if(data != null && data.length == 108) {
         this.text = ByteUtil.readString(data, 16, 64);
         this.sender = ByteUtil.readString(data, 80, 20);
         this.color = ByteUtil.readInt(data, 100);
         return true;
      } else {
         return false;
      }
   }

   public final int encode(byte[] data) {
      return 0;
   }
}
