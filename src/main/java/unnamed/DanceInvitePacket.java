package unnamed;

public final class DanceInvitePacket extends BasePacket
{

   public DanceInvitePacket()
   {
      commandId = 675;
   }

   /**
    * Accepts exactly 32 bytes: a 16-byte header, then a 16-byte token at offset 16.
    */
   public boolean parse(byte data[])
   {
      if(data == null || data.length != 32)
      {
         return false;
      } else
      {
         inviterName = ByteUtil.readString(data, 16, 16);
         return true;
      }
   }

   public int encode(byte data[])
   {
      return 0;
   }

   public String inviterName;
}
