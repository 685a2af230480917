package unnamed;

public final class MuteRequest extends StatusBase {

    public byte[] target;
    public byte[] reason;
    public int    level;

    public MuteRequest() {
        commandId = 789;
    }

    public final void setMute(String targetName, String reasonText, int lvl) {
        target = ByteUtil.toBytes(targetName);
        reason = ByteUtil.toBytes(reasonText);
        level = lvl;

        // Throws before encode can run when the combined lengths exceed 84 bytes. The exception
        // index is the command id.
        if (target.length + reason.length > 84) {
            throw new ArrayIndexOutOfBoundsException(commandId);
        }
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    /**
     * setMute must run first. Layout: target up to 16 bytes at 16, level at 32, reason
     * up to 64 bytes at 36, 100 bytes in all.
     */
    public final int encode(byte[] buffer) {
        ByteUtil.writeInt(sessionId, buffer, 0);
        ByteUtil.writeInt(commandId, buffer, 12);
        System.arraycopy(target, 0, buffer, 16, target.length > 16 ? 16 : target.length);
        ByteUtil.writeInt(level, buffer, 32);
        System.arraycopy(reason, 0, buffer, 36, reason.length > 64 ? 64 : reason.length);
        return 100;
    }
}
