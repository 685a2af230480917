/*
 * Outgoing-only packet for command 1030: encode writes the session id at 0, the command id at 12
 * and value at 16, returning 20 bytes, while parse always rejects.
 */
package unnamed;

public final class MatchEndRequest extends ServerReply {
   public int value;

   public MatchEndRequest() {
      this.commandId = 1030;
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] data) {
      ByteUtil.writeInt(this.sessionId, data, 0);
      ByteUtil.writeInt(this.commandId, data, 12);
      ByteUtil.writeInt(this.value, data, 16);
      return 20;
   }
}
