/*
 * Send-only packet with command id 679 that holds five value/offset/size triples and a text field;
 * setEntries loads them, encode lays them out in a fixed 108-byte frame, and parse always returns
 * false.
 */
package unnamed;

public final class SkillData extends BasePacket {
   public int[] values = new int[5];
   public int[] offsets = new int[5];
   public int[] sizes = new int[5];
   public byte[] text;

   public SkillData() {
      this.commandId = 679;
   }

   /**
    * values may have at most five entries, and pairs needs a matching entry of at least two ints
    * for each one; slots beyond values.length keep their previous contents.
    */
   public final void setEntries(int[] values, int[][] pairs, String text) {
      for(int i = 0; i < values.length; ++i) {
         this.values[i] = values[i];
         this.offsets[i] = pairs[i][0];
         this.sizes[i] = pairs[i][1];
      }

      // encode copies from text, so setEntries must run before encode.
      this.text = ByteUtil.toBytes(text);
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] data) {
      ByteUtil.writeInt(this.sessionId, data, 0);
      ByteUtil.writeInt(this.commandId, data, 12);
      // Each triple takes 12 bytes from offset 16, so the five triples end at 16 + 60 = 76, which
      // leaves 32 bytes of text up to the returned length of 108.
      int offset = 16;

      for(int i = 0; i < this.values.length; ++i) {
         ByteUtil.writeInt(this.values[i], data, offset);
         ByteUtil.writeInt(this.offsets[i], data, offset + 4);
         ByteUtil.writeInt(this.sizes[i], data, offset + 8);
         offset += 12;
      }

      // Text longer than 32 bytes is cut at 32; shorter text leaves the rest of the text area as
      // it already was in the buffer.
      System.arraycopy(this.text, 0, data, offset, this.text.length > 32?32:this.text.length);
      return 108;
   }
}
