package unnamed;

public final class AccountPacket extends ClientRequest {

    public int result;
    public String name;
    public String password;

    public AccountPacket() {
        this.commandId = 78;
    }

    public final boolean parse(byte[] data) {
        if (data == null || data.length != 64) {
            return false;
        }

        result = ByteUtil.readInt(data, 16);
        name = ByteUtil.readString(data, 20, 20);
        password = ByteUtil.readString(data, 40, 20);

        return true;
    }

    public final int encode(byte[] data) {
        return 0;
    }
}
