package unnamed;

public abstract class Packet {
    public int sessionId;
    public int commandId;

    public abstract boolean parse(byte[] buffer);
    public abstract int encode(byte[] buffer);
}
