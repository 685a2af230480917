package unnamed;

public final class NameRequest2 extends BasePacket {
    public int code;
    public byte[] data;

    public NameRequest2() {
        commandId = 647;
    }

    public final void setPayload(int code, String text) 
    {
        this.code = code;
        this.data = ByteUtil.toBytes(text);
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(sessionId, buffer, 0);
        ByteUtil.writeInt(commandId, buffer, 12);
        ByteUtil.writeInt(code, buffer, 16);
        // The text lies at bytes 20 to 35. It must be at most 16 bytes to fit the returned length
        // of 36.
        System.arraycopy(this.data, 0, buffer, 20, this.data.length);
        return 36;
    }
}
