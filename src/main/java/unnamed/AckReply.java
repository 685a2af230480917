/*
 * Reply 0x402 with no body: parse accepts only a 16-byte array and reads nothing from it, and
 * encode writes nothing and returns 0.
 */
package unnamed;

public final class AckReply extends ServerReply
{
    public AckReply()
    {
        commandId = 0x402;
    }

    public final boolean parse(byte[] data)
    {
        if (data == null || data.length != 16)
        {
            return false;
        }
        return true;
    }

    public final int encode(byte[] data)
    {
        return 0;
    }
}
