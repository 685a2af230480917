/*
 * Holds one list entry: userId and label are set on construction, and visibility defaults to true
 * unless given. The handlers here read name for player actions and kind for the bonus value.
 */
package unnamed;

// 列表条目信息记录
public final class RoomInfo {

    public int kind;
    public int id;
    public String name;
    public boolean visible;    // 可见性标志（默认true）
    public int userId;
    public String label;       // 显示文本

    public RoomInfo(int userId, String label) {
        this.userId = userId;
        this.label = label;
        visible = true;
    }

    /**
     * Used when the entry must start hidden or shown explicitly.
     */
    public RoomInfo(int userId, String label, boolean visible) {
        this.userId = userId;
        this.label = label;
        this.visible = visible;
    }
}
