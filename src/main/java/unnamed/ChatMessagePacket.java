package unnamed;

public final class ChatMessagePacket  extends BasePacket {

     public byte[] data;

     public ChatMessagePacket () {
         commandId = 673;
     }

     public final void setData (String msg) {
         data = ByteUtil.toBytes(msg);
     }

     public final boolean parse(final byte[] dataField) {
        return false;
    }

     public final int encode(byte[] dataField) {
         ByteUtil.writeInt(sessionId, dataField, 0);
         ByteUtil.writeInt(commandId, dataField, 12);

         System.arraycopy(data, 0, dataField, 16, data.length);
         return 32;
     }

}
