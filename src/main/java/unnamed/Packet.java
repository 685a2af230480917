package unnamed;

public abstract class Packet {
    public int sessionId;
    public int commandId;

    public abstract boolean parse(byte[] data);
    public abstract int encode(byte[] data);
}
