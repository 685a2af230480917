package unnamed;

public final class ServerInfo extends BasePacket
{
    public int serverTime;
    public int serverVersion;
    public int serverFlags;
    public int maxPlayers;
    public String serverName;
    public int roomCount;
    public int tickRate;
    public int regionId;
    public int[] slotIds = new int[2];
    public String[] slotNames = new String[2];
    public String[] slotTags = new String[2];
    public int[] slotScores = new int[2];
    public int[] slotRanks = new int[2];

    public ServerInfo()
    {
        commandId = 0x24D;
    }
    
    /**
     * Accepts only exactly 172 bytes. Fields start after the 16-byte header, and the unread ints
     * at 28 and 76 are skipped.
     */
    public final boolean parse(byte[] aReferenceByteArray)
    {
        if (aReferenceByteArray == null || aReferenceByteArray.length != 172)
        {
            return false;
        }
        
        int offset = 16;
        serverTime = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4;
        serverVersion = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4;
        serverFlags = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4 + 4; // skips one unread int
        maxPlayers = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4;
        serverName = ByteUtil.readString(aReferenceByteArray, offset, 32);
        offset += 32;
        roomCount = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4;
        tickRate = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4 + 4; // skips one unread int
        regionId = ByteUtil.readInt(aReferenceByteArray, offset);
        offset += 4;
        
        // Each slot is 40 bytes: id 4, name 16, tag 16, score 4, rank 4. Two slots end at offset
        // 164, so the last 8 bytes are never read.
        for (int i = 0; i < 2; i++)
        {
            slotIds[i] = ByteUtil.readInt(aReferenceByteArray, offset);
            offset += 4;
            slotNames[i] = ByteUtil.readString(aReferenceByteArray, offset, 16);
            offset += 16;
            slotTags[i] = ByteUtil.readString(aReferenceByteArray, offset, 16);
            offset += 16;
            slotScores[i] = ByteUtil.readInt(aReferenceByteArray, offset);
            slotRanks[i] = ByteUtil.readInt(aReferenceByteArray, offset + 4);
            offset += 8;
        }

        return true;
    }

    public final int encode(byte[] aReferenceByteArray)
    {
        return 0;
    }
}
