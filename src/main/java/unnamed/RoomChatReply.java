package unnamed;

public final class RoomChatReply extends BasePacket
{

   public RoomChatReply()
   {
      commandId = 544;
   }

   /**
    * Accepts exactly 20 bytes: a 16-byte header, then one int at offset 16.
    */
   public boolean parse(byte data[])
   {
      if(data == null || data.length != 20)
      {
         return false;
      } else
      {
         result = ByteUtil.readInt(data, 16);
         return true;
      }
   }

   public int encode(byte buffer[])
   {
      return 0;
   }

   public int result;
}
