package unnamed;

/**
 * Answer to a dance invitation (675): the inviter's name at 16 (16 bytes), then 0 accept / 1
 * reject at 32, 36 bytes in all. Command 676 is inferred (between invitation 675 and result 677).
 */
public final class DanceInviteReply extends BasePacket {
    public byte[] nameBytes;
    public int reply;

    public DanceInviteReply() {
        this.commandId = 676;
    }

    public final void setReply(String name, int reply) {
        this.nameBytes = ByteUtil.toBytes(name);
        this.reply = reply;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(this.sessionId, data, 0);
        ByteUtil.writeInt(this.commandId, data, 12);
        System.arraycopy(this.nameBytes, 0, data, 16, this.nameBytes.length);
        ByteUtil.writeInt(this.reply, data, 32);
        return 36;
    }
}
