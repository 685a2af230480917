/*
 * Client request 0x4B that carries three ints. setPosition stores x, y and z. encode writes
 * sessionId 1 from ClientRequest at 0, commandId at 12, then x, y and z at 16, 20 and 24, for 28
 * bytes in all.
 */
package unnamed;

public final class PositionRequest extends ClientRequest
{
    public int x, y, z;
    
    public PositionRequest()
    {
        commandId = 0x4B;
    }
    
    public final void setPosition(final int x, final int y, final int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public final boolean parse(byte[] data)
    {
        return false;
    }
    
    public final int encode(byte[] data)
    {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(x, data, 16);
        ByteUtil.writeInt(y, data, 20);
        ByteUtil.writeInt(z, data, 24);
        
        return 28;
    }  
}
