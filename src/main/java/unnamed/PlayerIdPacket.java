/*
 * Decodes command 635 replies: only a 20-byte buffer parses, and playerId comes from the int at
 * offset 16; encode writes nothing and returns 0.
 */
package unnamed;

public final class PlayerIdPacket extends BasePacket
{
    public int playerId;

    public PlayerIdPacket()
    {
        this.commandId = 635;
    }

    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 20)
        {
            return false;
        }
        this.playerId = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
