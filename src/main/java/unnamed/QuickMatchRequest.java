/*
 * Encodes a 16-byte request carrying only the session id at offset 0 and command id 533 at offset
 * 12. Parsing always fails.
 */
package unnamed;

public final class QuickMatchRequest extends BasePacket
{

   public QuickMatchRequest()
   {
      commandId = 533;
   }

   public boolean parse(byte data[])
   {
      return false;
   }

   public int encode(byte data[])
   {
      ByteUtil.writeInt(sessionId, data, 0);
      ByteUtil.writeInt(commandId, data, 12);
      return 16;
   }
}
