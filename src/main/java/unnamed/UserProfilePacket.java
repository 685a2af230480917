package unnamed;

public final class UserProfilePacket extends BasePacket {

    public int roomId;
    public int userId;
    public String title;
    public String sender;
    public String content;
    public String phone;
    public int kind;
    public int amount;

    public UserProfilePacket() {
        commandId = 691;
    }
    public final boolean parse(byte[] dataField) {
        if (dataField == null || dataField.length != 484) {
            return false;
        }
        roomId = ByteUtil.readInt(dataField, 16);
        userId = ByteUtil.readInt(dataField, 20);
        title = ByteUtil.readString(dataField, 24, 256);
        sender = ByteUtil.readString(dataField, 280, 32);
        content = ByteUtil.readString(dataField, 312, 128);
        phone = ByteUtil.readString(dataField, 440, 32);
        kind = ByteUtil.readInt(dataField, 476);
        amount = ByteUtil.readInt(dataField, 480);
        return true;
    }

    public final int encode(byte[] dataField) {
        return 0;
    }
}
