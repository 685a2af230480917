package unnamed;

public final class RoomStateAfterMatch extends BasePacket
{

   public RoomStateAfterMatch()
   {
      // The arrays hold 2 entries to match the two player blocks that parse reads.
      playerStates = new int[2];
      playerNames = new String[2];
      playerTitles = new String[2];
      values = new String[2];
      types = new int[2];
      commandId = 594;
   }

   /**
    * The fixed size is 320 bytes. That is a 16-byte header, 7 ints (28), a 32-byte name and 3 ints
    * (12), which reach offset 88, followed by two player blocks of 4+16+16+4+16+60 = 116 bytes each.
    * So 88 + 232 = 320.
    */
   public boolean parse(byte data[])
   {
      if(data == null || data.length != 320)
      {
         return false;
      }
      int offset = 16;
      keyMode = ByteUtil.readInt(data, offset);
      offset += 4;
      syncMode = ByteUtil.readInt(data, offset);
      offset += 4;
      roomOpen = ByteUtil.readInt(data, offset);
      offset += 4;
      roomIndex = ByteUtil.readInt(data, offset);
      offset += 4;
      ownerFlag = ByteUtil.readInt(data, offset);
      offset += 4;
      playerCount = ByteUtil.readInt(data, offset);
      offset += 4;
      sceneIndex = ByteUtil.readInt(data, offset);
      offset += 4;
      musicName = ByteUtil.readString(data, offset, 32);
      offset += 32;
      musicLevel = ByteUtil.readInt(data, offset);
      offset += 4;
      musicId = ByteUtil.readInt(data, offset);
      offset += 4;
      bonus = ByteUtil.readInt(data, offset);
      offset += 4;
      for(int i = 0; i < 2; i++)
      {
         playerStates[i] = ByteUtil.readInt(data, offset);
         offset += 4;
         playerNames[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         playerTitles[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         types[i] = ByteUtil.readInt(data, offset);
         offset += 4;
         values[i] = ByteUtil.readString(data, offset, 16);
         offset += 16;
         // The last 60 bytes of each player block are skipped unread.
         offset += 60;
      }

      return true;
   }

   public int encode(byte buffer[])
   {
      return 0;
   }

   public int keyMode;
   public int syncMode;
   public int roomOpen;
   public int roomIndex;
   public int ownerFlag;
   public int playerCount;
   public int sceneIndex;
   public String musicName;
   public int musicLevel;
   public int musicId;
   public int bonus;
   public int playerStates[];
   public String playerNames[];
   public String playerTitles[];
   public int types[];
   public String values[];
}
