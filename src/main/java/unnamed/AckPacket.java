/*
 * Packet 550 that has no fields: it parses only from an exactly 20-byte buffer and encodes
 * nothing.
 */
package unnamed;

public final class AckPacket extends BasePacket {
    public AckPacket() { commandId = 550; }

    public final boolean parse(byte[] data) {
        return data != null && data.length == 20;
    }

    public final int encode(byte[] data) { return 0; }
}
