/*
 * Decodes the 687 reply. It carries a result, a message, SMS details (number, text and two codes)
 * and three trailing ints. Encoding is not supported and returns 0.
 */
package unnamed;

public final class ChargePacket extends BasePacket {
    public int result;
    public String message;
    public String smsNumber;
    public String smsText;
    public String serviceCode;
    public String feeCode;
    public int mode;
    public int eventId;
    public int suffix;

    public ChargePacket() {
        this.commandId = 687;
    }

    /**
     * Fixed 516-byte layout: id at 16, text fields of 256, 32, 128, 32 and 32 bytes, then three
     * ints from 504 to 515.
     */
    public final boolean parse(byte[] data) {
        if (data == null || data.length != 516) {
            return false;
        }
        this.result = ByteUtil.readInt(data, 16);
        this.message = ByteUtil.readString(data, 20, 256);
        this.smsNumber = ByteUtil.readString(data, 276, 32);
        this.smsText = ByteUtil.readString(data, 308, 128);
        this.serviceCode = ByteUtil.readString(data, 436, 32);
        // Bytes 468 to 471, between serviceCode's slot and feeCode, are not read.
        this.feeCode = ByteUtil.readString(data, 472, 32);
        this.mode = ByteUtil.readInt(data, 504);
        this.eventId = ByteUtil.readInt(data, 508);
        this.suffix = ByteUtil.readInt(data, 512);
        return true;
    }

    public final int encode(byte[] out) {
        return 0;
    }
}
