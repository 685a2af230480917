/*
 * Send-only packet with command id 686 that carries rank, level and exp: setValues fills them,
 * encode writes a 28-byte frame, and parse always returns false.
 */
package unnamed;

public final class PlayerStats extends BasePacket {
   public int rank;
   public int level;
   public int exp;

   public PlayerStats() {
      this.commandId = 686;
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
      ByteUtil.writeInt(this.sessionId, data, 0);
      // Bytes 4 to 11 are left untouched, and level is written before rank, the reverse of
      // setValues' argument order.
      ByteUtil.writeInt(this.commandId, data, 12);
      ByteUtil.writeInt(this.level, data, 16);
      ByteUtil.writeInt(this.rank, data, 20);
      ByteUtil.writeInt(this.exp, data, 24);
      return 28;
   }
}
