/*
 * Base for client requests; each subclass starts with sessionId 1.
 */
package unnamed;

public abstract class ClientRequest extends Packet
{
    public ClientRequest()
    {
        sessionId = 1;
    }
}
