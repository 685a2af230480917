/*
 * Accepts the 20-byte reply for command 0x232. parse checks only the length, and encode writes
 * nothing.
 */
package unnamed;

public final class ServerAck extends BasePacket 
{
    public ServerAck()
    {
        this.commandId = 0x232;
    }

    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 0x14) 
        {
            return false;
        }
        return true;
    }

    public final int encode(byte[] buffer) 
    {
        return 0;
    }
}
