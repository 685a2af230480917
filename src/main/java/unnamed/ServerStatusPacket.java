package unnamed;

// 解析命令 514 的响应
public final class ServerStatusPacket extends BasePacket {
    public int result;
    public long expiryTime;
    public long freeBytes;
    public long totalBytes;

    public int gender;
    public int phoneBound;
    public int serverFlags;

    public ServerStatusPacket() {
        commandId = 514;
    }

    public final boolean parse(byte[] data) {
        // Only a 212-byte reply is parsed; null or another length returns false and leaves every
        // field as it was.
        if (data == null || data.length != 212) return false;

        result = ByteUtil.readInt(data, 16);
        // Results 1 and 3 stop after the result, so the other fields keep their earlier values.
        if (result == 1 || result == 3) return true;
        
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

        gender = ByteUtil.readInt(data, 68);
        phoneBound = ByteUtil.readInt(data, 72);

        // serverFlags is the last field, at offset 208 of 212.
        serverFlags = ByteUtil.readInt(data, 208);
        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
