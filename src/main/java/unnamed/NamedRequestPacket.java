/*
 * Builds an outgoing request of command 660 that carries a name and an int; it is only encoded,
 * since parse always returns false. Call setNameAndValue before encode, because encode reads
 * nameBytes.
 */
package unnamed;

public final class NamedRequestPacket extends BasePacket {

    public byte[] nameBytes;
    public int     value;

    public NamedRequestPacket() {
        commandId = 660;
    }

    public final void setNameAndValue(String name, int val) {
        nameBytes = ByteUtil.toBytes(name);
        value = val;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * Writes a 40-byte record into a buffer of at least 40 bytes: sessionId at 0, commandId at 12,
     * the name at 20 and value at 36.
     */
    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(sessionId, buffer, 0);
        ByteUtil.writeInt(commandId, buffer, 12);
        // Names longer than 16 bytes are cut to 16, so the name never overlaps value at 36.
        System.arraycopy(nameBytes, 0, buffer, 20, nameBytes.length > 16 ? 16 : nameBytes.length);
        ByteUtil.writeInt(value, buffer, 36);
        return 40;
    }
}
