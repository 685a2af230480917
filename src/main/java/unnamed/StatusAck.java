/*
 * Accepts the 20-byte reply for command 0x23b. parse checks only the length, and encode writes
 * nothing.
 */
package unnamed;

public final class StatusAck extends BasePacket 
{
    public StatusAck()
    {
        this.commandId = 0x23b;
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
