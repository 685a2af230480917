package unnamed;

public final class SkillData extends Packet {
   public int[] values = new int[5];
   public int[] offsets = new int[5];
   public int[] sizes = new int[5];
   public byte[] text;

   public SkillData() {
      this.packetType = 679;
   }

   public final void setEntries(int[] values, int[][] pairs, String text) {
      for(int i = 0; i < values.length; ++i) {
         this.values[i] = values[i];
         this.offsets[i] = pairs[i][0];
         this.sizes[i] = pairs[i][1];
      }

      this.text = ByteCodec.toBytes(text);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] data) {
      ByteCodec.writeInt(this.sessionId, data, 0);
      ByteCodec.writeInt(this.packetType, data, 12);
      int offset = 16;

      for(int i = 0; i < this.values.length; ++i) {
         ByteCodec.writeInt(this.values[i], data, offset);
         ByteCodec.writeInt(this.offsets[i], data, offset + 4);
         ByteCodec.writeInt(this.sizes[i], data, offset + 8);
         offset += 12;
      }

      System.arraycopy(this.text, 0, data, offset, this.text.length > 32?32:this.text.length);
      return 108;
   }
}
