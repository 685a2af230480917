/*
 * Decodes command 559 replies: only a 60-byte buffer parses, and resultCode comes from the int at
 * offset 24; encode writes nothing and returns 0.
 */
package unnamed;

public final class MessageResultPacket extends BasePacket {
    public int resultCode;

    public MessageResultPacket() {
        this.commandId = 559;
    }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 60) {
            return false;
        }
        this.resultCode = ByteUtil.readInt(data, 24);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
