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
    * Writes 20 bytes: session id at 0, command id at 12 and page at 16.
    */
   public int encode(byte data[])
   {
      ByteUtil.writeInt(sessionId, data, 0);
      ByteUtil.writeInt(commandId, data, 12);
      ByteUtil.writeInt(page, data, 16);
      return 20;
   }

   public int page;
}
