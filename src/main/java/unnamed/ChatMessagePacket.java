package unnamed;

public final class ChatMessagePacket  extends BasePacket {

     public byte[] nameBytes;

     public ChatMessagePacket () {
         commandId = 673;
     }

     public final void setData (String name) {
         nameBytes = ByteUtil.toBytes(name);
     }

     public final boolean parse(final byte[] data) {
        return false;
    }

     public final int encode(byte[] data) {
         ByteUtil.writeInt(sessionId, data, 0);
         ByteUtil.writeInt(commandId, data, 12);

         System.arraycopy(nameBytes, 0, data, 16, nameBytes.length);
         return 32;
     }

}
