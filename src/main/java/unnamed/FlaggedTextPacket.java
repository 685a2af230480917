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

    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(this.sessionId, buffer, 0);
        ByteUtil.writeInt(this.commandId, buffer, 12);
        System.arraycopy(this.payload, 0, buffer, 16, this.payload.length);
        return 32;
    }
}
