/*
 * Builds a 20-byte request for command 645, with the session id at offset 0, the command id at 12
 * and itemId at 16; bytes 4 to 11 are left untouched, and parse always rejects.
 */
package unnamed;

// 购买道具请求，携带道具编号
public final class ItemUseRequest extends BasePacket {
    public int itemId;

    public ItemUseRequest() {
        commandId = 645;
    }

    public final boolean parse(byte[] data) {
        return false;
    }

    public final int encode(byte[] data) {
        ByteUtil.writeInt(sessionId, data, 0);                                         
        ByteUtil.writeInt(commandId, data, 12);                                        
        ByteUtil.writeInt(itemId, data, 16);
        return 20;                                                   
    }                                                            
}
