package unnamed;

/**
 * Deletes a friend: the friend's name at 16 (16 bytes), 32 bytes in all. The reply is 552
 * (CountRecord); command 551 is inferred from it.
 */
public final class FlaggedTextPacket extends BasePacket {
    public byte[] payload;

    public FlaggedTextPacket() {
        this.commandId = 551;
    }

    public final void setPayload(String name) {
        this.payload = ByteUtil.toBytes(name);
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        System.arraycopy(this.payload, 0, data, 16, this.payload.length);
        return 32;
    }
}
