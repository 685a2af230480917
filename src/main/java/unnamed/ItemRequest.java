/*
 * Outgoing-only packet: encode writes session id, command id and value little-endian at bytes 0,
 * 12 and 16 and returns the length 20.
 */
package unnamed;

public final class ItemRequest extends ResponseBase {
   public int value;

   public ItemRequest() {
      this.commandId = 1283;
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
