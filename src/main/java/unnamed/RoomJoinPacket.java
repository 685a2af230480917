/*
 * Parses the 60-byte room music notice: code at 16, musicId at 20, a 32-byte musicName at 24, and
 * bonus at 56, which ends exactly at 60. Other lengths are rejected; encoding writes nothing.
 */
package unnamed;

// 房间设定音乐信息包
public final class RoomJoinPacket extends BasePacket {

    public int code;
    public int musicId;         // 音乐ID
    public String musicName;    // 音乐名称
    public int bonus;

    public RoomJoinPacket() {
        this.commandId = 0x277;
    }

    public final boolean parse(byte[] body) {
        if (body == null || body.length != 60) {
            return false;
        }
        code = ByteUtil.readInt(body, 16);
        // LobbyScreen looks up this id locally and prompts for a download with musicName when the
        // lookup returns −1.
        musicId = ByteUtil.readInt(body, 20);
        musicName = ByteUtil.readString(body, 24, 32);
        bonus = ByteUtil.readInt(body, 56);
        return true;
    }

    public final int encode(byte[] body) {
        return 0;
    }
}
