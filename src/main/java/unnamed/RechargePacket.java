package unnamed;

public final class RechargePacket extends BasePacket {

    public int recipientId;
    public byte[] message;

    public RechargePacket() {
        this.recipientId = 0;
        this.commandId = 610;
    }

    public final void setMessage(int recipientId, String message) {
        this.recipientId = recipientId;
        this.message = ByteUtil.toBytes(message);
    }

    public final boolean parse(byte[] dataField) {
        return false;
    }

    public final int encode(byte[] dataField) {
        ByteUtil.writeInt(sessionId, dataField, 0);
        ByteUtil.writeInt(commandId, dataField, 12);
        ByteUtil.writeInt(recipientId, dataField, 16);
        System.arraycopy(message, 0, dataField, 20, message.length);
        return 36;
    }
}
