package unnamed;

public final class AckPacket3 extends ClientRequest {

    public AckPacket3() {
        this.commandId = 6;
    }

    public final boolean parse(final byte[] dataField) {
        if (dataField == null || dataField.length != 16) return false;

        return true;
    }

    public final int encode(final byte[] dataField) {
        return 0;
    }
}
