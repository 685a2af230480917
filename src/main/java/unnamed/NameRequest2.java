/*
 * Encodes command 647 as the session id, the command id, an integer code at 16 and name bytes from
 * 20, and reports 36 bytes in all.
 */
package unnamed;

public final class NameRequest2 extends BasePacket {
    public int code;
    public byte[] nameBytes;

    public NameRequest2() {
        commandId = 647;
    }

    public final void setPayload(int code, String text) 
    {
        this.code = code;
        this.nameBytes = ByteUtil.toBytes(text);
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);
        ByteUtil.writeInt(commandId, data, 12);
        ByteUtil.writeInt(code, data, 16);
        // setPayload must run first so that nameBytes is set. The reported length leaves 16 bytes
        // for the name, from 20 up to 36.
        System.arraycopy(this.nameBytes, 0, data, 20, this.nameBytes.length);
        return 36;
    }
}
