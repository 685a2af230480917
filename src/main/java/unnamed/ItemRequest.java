package unnamed;

public final class ItemRequest extends ResponseBase {
   public int value;

   public ItemRequest() {
      this.commandId = 1283;
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] out) {
      ByteUtil.writeInt(this.sessionId, out, 0);
      ByteUtil.writeInt(this.commandId, out, 12);
      ByteUtil.writeInt(this.value, out, 16);
      return 0 + 16 + 4;
   }
}
