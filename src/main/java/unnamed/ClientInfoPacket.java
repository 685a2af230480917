package unnamed;

public final class ClientInfoPacket extends BasePacket
{

   public ClientInfoPacket()
   {
      commandId = 667;
   }

   public boolean parse(byte data[])
   {
      return false;
   }

   /**
    * Writes 20 bytes: session id at 0, command id at 12 and targetId at 16.
    */
   public int encode(byte buffer[])
   {
      ByteUtil.writeInt(sessionId, buffer, 0);
      ByteUtil.writeInt(commandId, buffer, 12);
      ByteUtil.writeInt(targetId, buffer, 16);
      return 20;
   }

   public int targetId;
}
