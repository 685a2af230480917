package unnamed;

public final class ServerInfoPacket2 extends BasePacket
{

   public ServerInfoPacket2()
   {
      // The arrays hold 2 entries to match the two room blocks that parse reads.
      roomIds = new int[2];
      roomNames = new String[2];
      roomOwners = new String[2];
      roomTags = new String[2];
      roomCapacities = new int[2];
      commandId = 594;
   }

   /**
    * The fixed size is 320 bytes. That is a 16-byte header, 7 ints (28), a 32-byte name and 3 ints
    * (12), which reach offset 88, followed by two room blocks of 4+16+16+4+16+60 = 116 bytes each.
    * So 88 + 232 = 320.
    */
   public boolean parse(byte data[])
   {
      if(data == null || data.length != 320)
      {
         return false;
      }
      int offset = 16;
      status = ByteUtil.readInt(data, offset);
      offset += 4;
      level = ByteUtil.readInt(data, offset);
      offset += 4;
      score = ByteUtil.readInt(data, offset);
      offset += 4;
      coins = ByteUtil.readInt(data, offset);
      offset += 4;
      rank = ByteUtil.readInt(data, offset);
      offset += 4;
      wins = ByteUtil.readInt(data, offset);
      offset += 4;
      losses = ByteUtil.readInt(data, offset);
      offset += 4;
      nickname = ByteUtil.readString(data, offset, 32);
      offset += 32;
      age = ByteUtil.readInt(data, offset);
      offset += 4;
      region = ByteUtil.readInt(data, offset);
      offset += 4;
      bonus = ByteUtil.readInt(data, offset);
      offset += 4;
      for(int i = 0; i < 2; i++)
      {
         roomIds[i] = ByteUtil.readInt(data, offset);
         offset += 4;
         roomNames[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         roomOwners[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         roomCapacities[i] = ByteUtil.readInt(data, offset);
         offset += 4;
         roomTags[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         // The last 60 bytes of each room block are skipped unread.
         offset += 60;
      }

      return true;
   }

   public int encode(byte buffer[])
   {
      return 0;
   }

   public int status;
   public int level;
   public int score;
   public int coins;
   public int rank;
   public int wins;
   public int losses;
   public String nickname;
   public int age;
   public int region;
   public int bonus;
   public int roomIds[];
   public String roomNames[];
   public String roomOwners[];
   public int roomCapacities[];
   public String roomTags[];
}
