package unnamed;

public final class AccountPacket extends ReadOnlyChunkBase {

    public int userId;
    public String nickname;
    public String token;

    public AccountPacket() {
        this.commandId = 78;
    }

    public final boolean parse(byte[] dataField) {
        if (dataField == null || dataField.length != 64) {
            return false;
        }

        userId = ByteUtil.read4(dataField, 16);
        nickname = ByteUtil.readString(dataField, 20, 20);
        token = ByteUtil.readString(dataField, 40, 20);

        return true;
    }

    public final int encode(byte[] dataField) {
        return 0;
    }
}
