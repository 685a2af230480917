/*
 * Base for replies whose sessionId starts at 5, such as AckReply.
 */
package unnamed;

public abstract class ServerReply extends Packet
{
    public ServerReply()
    {
        sessionId = 5;
    }
}
