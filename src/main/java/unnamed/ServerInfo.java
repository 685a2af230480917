/*
 * Decodes reply 0x24D, accepted only at exactly 172 bytes, into song settings and two player slots
 * held in parallel two-element arrays. A wrong length returns false and leaves every field as it
 * was; encode writes nothing.
 */
package unnamed;

public final class ServerInfo extends BasePacket
{
    public int roundCount;
    public int songType;
    public int speedLevel;
    public int playerCount;
    public String songName;
    public int songLevel;
    public int songTempo;
    public int songId;
    public int[] danceIds = new int[2];
    public String[] slotNames = new String[2];
    public String[] slotTags = new String[2];
    public int[] tags = new int[2];
    public int[] slotRanks = new int[2];

    public ServerInfo()
    {
        commandId = 0x24D;
    }
    
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 172)
        {
            return false;
        }
        
        // Layout after the 16-byte header: roundCount 16, songType 20, speedLevel 24, playerCount
        // 32, songName 36 to 67, songLevel 68, songTempo 72, songId 80. The slots therefore begin
        // at 84, and 84 + 2 × 44 = 172.
        int offset = 16;
        roundCount = ByteUtil.readInt(data, offset);
        offset += 4;
        songType = ByteUtil.readInt(data, offset);
        offset += 4;
        speedLevel = ByteUtil.readInt(data, offset);
        offset += 4 + 4; // skips one unread int
        playerCount = ByteUtil.readInt(data, offset);
        offset += 4;
        songName = ByteUtil.readString(data, offset, 32);
        offset += 32;
        songLevel = ByteUtil.readInt(data, offset);
        offset += 4;
        songTempo = ByteUtil.readInt(data, offset);
        offset += 4 + 4; // skips one unread int
        songId = ByteUtil.readInt(data, offset);
        offset += 4;
        
        // Each slot is 44 bytes: id 4, name 16, tag 16, score 4, rank 4. Two slots end at offset
        // 172, the end of the packet.
        for (int i = 0; i < 2; i++)
        {
            danceIds[i] = ByteUtil.readInt(data, offset);
            offset += 4;
            slotNames[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
            slotTags[i] = ByteUtil.readString(data, offset, 16);
            offset += 16;
            // The int that the layout comment calls score is stored in tags[i]. The rank is read
            // at offset + 4, and one step of 8 then moves past both.
            tags[i] = ByteUtil.readInt(data, offset);
            slotRanks[i] = ByteUtil.readInt(data, offset + 4);
            offset += 8;
        }

        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
