/*
 * Encodes a 20-byte message for command 1025 that carries state at offset 16 after sessionId and
 * commandId; it is never parsed.
 */
package unnamed;

public final class ReadyPacket extends ServerReply {
   public int state;

   public ReadyPacket() {
      this.commandId = 1025;
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      ByteUtil.writeInt(this.state, out, 16);
      return 20;
   }
}
