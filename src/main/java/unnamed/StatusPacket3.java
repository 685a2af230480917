package unnamed;

public final class StatusPacket3 extends ClientRequest {

    public StatusPacket3() {
        commandId = 8;
    }

    public final boolean parse(byte data[]) {
        if (data == null || data.length != 20)
            return false;
        result = ByteUtil.readInt(data, 16);
        return true;
    }

    public final int encode(byte data[]) {
        return 0;
    }

    public int result;
}
