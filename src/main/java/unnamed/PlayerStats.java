package unnamed;

public final class PlayerStats extends Packet {
   public int rank;
   public int level;
   public int exp;

   public PlayerStats() {
      this.packetType = 686;
   }

   public final void setValues(int rank, int level, int exp) {
      this.rank = rank;
      this.level = level;
      this.exp = exp;
   }

   public final boolean parse(byte[] data) {
      return false;
   }

   public final int encode(byte[] data) {
      ByteCodec.writeInt(this.sessionId, data, 0);
      ByteCodec.writeInt(this.packetType, data, 12);
      ByteCodec.writeInt(this.level, data, 16);
      ByteCodec.writeInt(this.rank, data, 20);
      ByteCodec.writeInt(this.exp, data, 24);
      return 28;
   }
}
