package unnamed;

public final class HeartbeatPacket3 extends BasePacket
{

   public HeartbeatPacket3()
   {
      commandId = 533;
   }

   public boolean parse(byte data[])
   {
      return false;
   }

   /**
    * Writes only a 16-byte header: session id at 0 and command id at 12. Bytes 4 to 11 are left
    * untouched.
    */
   public int encode(byte buffer[])
   {
      ByteUtil.writeInt(sessionId, buffer, 0);
      ByteUtil.writeInt(commandId, buffer, 12);
      return 16;
   }
}
