package unnamed;

public final class AccountPacket extends ClientRequest {

    public int result;
    public String name;
    public String password;

    public AccountPacket() {
        this.commandId = 78;
    }

    public final boolean parse(byte[] dataField) {
        if (dataField == null || dataField.length != 64) {
            return false;
        }

        result = ByteUtil.readInt(dataField, 16);
        name = ByteUtil.readString(dataField, 20, 20);
        password = ByteUtil.readString(dataField, 40, 20);

        return true;
    }

    public final int encode(byte[] dataField) {
        return 0;
    }
}
