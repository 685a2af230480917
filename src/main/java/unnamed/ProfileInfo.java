/*
 * Parses reply 0x2AC, accepted only at exactly 60 bytes. The int at 16 is result. When result is
 * zero or less, the profile follows: a 16-byte name at 20, level at 36, state at 40, a 12-byte
 * title at 44 and flags at 56, ending exactly at byte 60. encode writes nothing and returns 0.
 */
package unnamed;

public final class ProfileInfo extends BasePacket
{
    public int result;
    public String profileName;
    public int profileLevel;
    public int state;
    public String profileTitle;
    public int profileFlags;

    public ProfileInfo()
    {
        commandId = 0x2AC;
    }
    
    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 60)
        {
            return false;
        }
        
        result = ByteUtil.readInt(data, 16);
        
        // A positive result returns success at once, and the other fields keep their values from
        // any earlier parse.
        if (result > 0)
        {
            return true;
        }
        
        profileName = ByteUtil.readString(data, 20, 16);
        profileLevel = ByteUtil.readInt(data, 36);
        state = ByteUtil.readInt(data, 40);
        profileTitle = ByteUtil.readString(data, 44, 12);
        profileFlags = ByteUtil.readInt(data, 56);
        
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
