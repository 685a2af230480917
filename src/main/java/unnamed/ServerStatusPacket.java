package unnamed;

// 解析命令 514 的响应
public final class ServerStatusPacket extends BasePacket {
    public int type;
    public long expiryTime;
    public long freeBytes;
    public long totalBytes;

    public int maxHp;
    public int maxMp;
    public int flags;

    public ServerStatusPacket() {
        commandId = 514;
    }

    public final boolean parse(byte[] data) {
        // Only a 212-byte reply is parsed; null or another length returns false and leaves every
        // field as it was.
        if (data == null || data.length != 212) return false;

        type = ByteUtil.readInt(data, 16);
        // Types 1 and 3 stop after the type, so the other fields keep their earlier values.
        if (type == 1 || type == 3) return true;
        
        ByteUtil.readString(data, 20, 16);
        ByteUtil.readString(data, 36, 16);
        
        // 无符号 32 位值
        expiryTime = ByteUtil.readInt(data, 52);
        // A negative read is lifted by 2^32 to its unsigned value: -1 becomes 4294967295.
        if (expiryTime < 0L) expiryTime += 4294967296L;
        totalBytes = ByteUtil.readInt(data, 56);
        if (totalBytes < 0L) totalBytes += 4294967296L;
        freeBytes = ByteUtil.readInt(data, 60);
        if (freeBytes < 0L) freeBytes += 4294967296L;

        maxHp = ByteUtil.readInt(data, 68);
        maxMp = ByteUtil.readInt(data, 72);

        // flags is the last field, at offset 208 of 212.
        flags = ByteUtil.readInt(data, 208);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
