/*
 * Base for replies whose sessionId starts at 6, such as SessionReply.
 */
package unnamed;

public abstract class ResponseBase extends Packet
{
    public ResponseBase()
    {
        sessionId = 6;
    }
}
