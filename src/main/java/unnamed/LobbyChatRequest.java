/*
 * Builds the 100-byte chat request for command 565 from text and sender strings, which setMessage
 * turns into bytes; setMessage must run before encode, which reads both arrays.
 */
package unnamed;

public final class LobbyChatRequest extends BasePacket {
   public byte[] textBytes;
   public byte[] senderBytes;

   public LobbyChatRequest() {
      this.commandId = 565;
   }

   public final void setMessage(String text, String sender) {
      this.textBytes = ByteUtil.toBytes(text);
      this.senderBytes = ByteUtil.toBytes(sender);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] data) {
      ByteUtil.writeInt(this.sessionId, data, 0);
      ByteUtil.writeInt(this.commandId, data, 12);
      // Text fills the 64-byte slot from 16; the copy uses the array's own length.
      System.arraycopy(this.textBytes, 0, data, 16, this.textBytes.length);
      // The sender slot starts at 16 + 64 = 80, just after the text slot, and the reported length
      // of 100 leaves it 20 bytes.
      System.arraycopy(this.senderBytes, 0, data, 16 + 64, this.senderBytes.length);
      return 100;
   }
}
