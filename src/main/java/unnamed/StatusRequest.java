/*
 * Outgoing-only packet: encode writes session id, command id and value little-endian at bytes 0,
 * 12 and 16 and returns 20; parse always returns false.
 */
package unnamed;

public final class StatusRequest extends BasePacket {
   public int value;

   public StatusRequest() {
      this.value = 0;
      this.commandId = 519;
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      ByteUtil.writeInt(this.value, out, 16);
      return 20;
   }
}
