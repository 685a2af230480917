/*
 * Base for packets whose sessionId starts at 4.
 */
package unnamed;

public abstract class StatusBase extends Packet
{
    public StatusBase()
    {
        sessionId = 4;
    }
}
