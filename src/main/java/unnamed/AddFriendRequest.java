/*
 * Builds the 546 request from two strings, which setCredentials converts to bytes. setCredentials
 * must run before encode.
 */
package unnamed;

public final class AddFriendRequest extends BasePacket {
   public byte[] noteBytes;
   public byte[] nameBytes;

   public AddFriendRequest() {
      this.commandId = 546;
   }

   public final void setCredentials(String note, String name) {
      this.noteBytes = ByteUtil.toBytes(note);
      this.nameBytes = ByteUtil.toBytes(name);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      // The name goes first, in the 16 bytes from offset 16. The note follows at 32, with room up
      // to the 96-byte end. This is the reverse of setCredentials' argument order.
      System.arraycopy(this.nameBytes, 0, out, 16, this.nameBytes.length);
      System.arraycopy(this.noteBytes, 0, out, 32, this.noteBytes.length);
      return 96;
   }
}
