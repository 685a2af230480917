/*
 * Hosts the music section as a stack of child screens: items holds them bottom to top, paint draws
 * them in that order, and current, the top, gets each event first. The tab menu with song list,
 * playlist and wallet forms the base, and dialogs, menus and the download panel are pushed over it
 * and popped as their commands arrive. handleEvent handles what the top screen declines: type-5
 * events are UI commands, and type-6 events are server replies and download failures. A download
 * goes from the choice dialog, through a server request and reply, to an HttpRequestTask of mode
 * 100, with downloading, downloadPanel and DownloadPanel.active tracking it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * 音乐列表界面。
 * <p>以栈方式管理子界面和对话框，处理歌曲下载、删除和设置音乐的事件。</p>
 * <p>子界面：</p>
 * <ul>
 *   <li>{@link SongMenuScreen} — 歌曲列表</li>
 *   <li>{@link PlaylistView} — 播放列表</li>
 *   <li>{@link MainPage} — 钱包</li>
 * </ul>
 */
public final class MusicListScreen extends BaseScreen {

    /** 子界面列表（栈式管理），用于 pushScreen/popScreen。 */
    public Vector items = new Vector();
    /** 当前正在下载的歌曲描述，null 表示无下载。 */
    public SongDownloadReply downloading;
    /** 当前接收事件的子界面。 */
    public BaseScreen current;
    /** 音乐列表主菜单。 */
    public TabCarousel menu;
    /** 歌曲列表子界面。 */
    public SongMenuScreen songList;
    /** 播放列表视图。 */
    public static PlaylistView playlistView;
    /** 钱包界面。 */
    public MainPage walletView;
    /** 是否显示“设置为当前音乐”选项。 */
    public boolean canSetCurrent = false;
    /**
     * MIDlet given to the constructor and passed to every view built in onHide.
     */
    public Dance midlet;
    /** 静态进度条，下载时显示。 */
    public static DownloadPanel downloadPanel;

    /** 构造函数，保存 MIDlet 引用。 */
    public MusicListScreen(Dance midlet) {
        this.midlet = midlet;
    }

    /** 初始化主菜单和三个子界面（歌曲列表、播放列表、钱包），并将主菜单压入栈。 */
    public final void onHide() {
        // Builds a fresh menu and views on each call. playlistView is static and kept across
        // instances; only its right button is set again. The menu becomes current and the stack's
        // base, so this must run before handleEvent, paint or release use menu.
        this.menu = new TabCarousel(this.midlet);
        this.songList = new SongMenuScreen(this.midlet);
        if (playlistView == null) {
            playlistView = new PlaylistView();
        }
        playlistView.setRightButton(125, "\u8fd4\u56de");
        this.walletView = new MainPage(this.midlet);
        this.menu.addWidget(songList, 2);
        this.menu.addWidget(playlistView, 8);
        this.menu.addWidget(walletView, 9);
        this.menu.fixWidgetCount();
        this.current = this.menu;
        pushScreen(this.menu);
    }

    /** 界面显示时，调用 handleMenuAction(2) 选中歌曲列表。 */
    public final void onShow() {
        this.handleMenuAction(2);
    }

    /**
     * 处理菜单导航操作。
     * @param action 命令 ID：2、8、9 分别选中第 1、2、3 个子界面。
     */
    public final void handleMenuAction(int action) {
        // Action values other than 2, 8 and 9 are ignored; the numbers match the ids given to
        // addWidget in onHide.
        switch (action) {
            case 2:
                this.menu.selectWidget(0);
                break;
            case 8:
                this.menu.selectWidget(1);
                break;
            case 9:
                this.menu.selectWidget(2);
                break;
        }
    }

    /** 创建进度条并设置位置。 */
    private static void initProgress() {
        // Each download gets a new panel stored in the static field, which HttpRequestTask reads
        // to report progress.
        downloadPanel = new DownloadPanel(128);
        downloadPanel.setPosition(50, 296);
    }

    public final boolean handleEvent(UiEvent event) {
        boolean handled;
        // The top screen sees the event first; only when it returns false does this screen inspect
        // type and code.
        if (this.current != null && this.current.handleEvent(event)) {
            handled = true;
        } else
        if (event.type == 5) {
            switch (event.code) {
                case 4002: { // 开始下载（从列表选择歌曲后）
                    // Builds a server request from the song's kind, starts the shared ProgressBar
                    // and pops the choice dialog. The answer arrives later as type-6 event 1288.
                    SongDownloadRequest request = new SongDownloadRequest();
                    RoomInfo song = (RoomInfo) event.payload;
                    request.songId = song.kind;
                    Dance.getGameCanvas().sendMessage(request);
                    ProgressBar.getInstance().start(30000, 130);
                    this.popScreen();
                    break;
                }
                case 4004: { // 歌曲被选中 → 显示操作菜单（下载/取消）
                    CountdownChoiceScreen msg = new CountdownChoiceScreen(192);
                    // While a download is tracked, only a busy message is shown, and its command
                    // 4007 pops it again, so no second download starts from here.
                    if (this.downloading != null) {
                        msg.setText("\u6b4c\u66f2\u4e0b\u8f7d\u4e2d...");
                        msg.setMode(1, 3, 4007);
                        this.pushScreen(msg);
                    } else {
                        RoomInfo song = (RoomInfo) event.payload;
                        msg.setText(song.name);
                        msg.addTaggedItem(4002, "\u4e0b\u8f7d", song.kind);
                        msg.addItem(4007, "\u53d6\u6d88");
                        this.pushScreen(msg);
                    }
                    break;
                }
                case 4005: // 关闭消息
                    this.popScreen();
                    break;
                case 4007: // 取消
                    this.popScreen();
                    break;
                case 4502: { // 歌曲被选中 → 设置 / 删除 菜单
                    // The delete item is disabled when the song carries a name. itemCount - 1
                    // points at it because it is the last item added so far, whether or not the
                    // 4505 item precedes it.
                    MenuScreen dlg = new MenuScreen();
                    if (this.canSetCurrent) {
                        dlg.addItem(4505, "\u8bbe\u7f6e\u4e3a\u5f53\u524d\u97f3\u4e50");
                    }
                    dlg.addItem(4504, "\u5220\u9664");
                    RoomInfo song = (RoomInfo) event.payload;
                    if (song.name != null) {
                        dlg.disableItem(dlg.itemCount - 1);
                    }
                    dlg.addItem(4007, "\u53d6\u6d88");
                    this.pushScreen(dlg);
                    break;
                }
                case 4504: { // 删除歌曲
                    RoomInfo song;
                    // Deletion acts on the playlist's selected entry, not on the event payload.
                    // The dialog is popped even when nothing is selected.
                    if ((song = playlistView.songList.getSelectedItem()) != null) {
                        GameCanvas.saveRecordEntry(song.kind, -1, -1, null, null, true);
                        if (this.songList != null) {
                            this.songList.updateItemState(song.kind);
                        }
                        playlistView.refresh();
                    }
                    this.popScreen();
                    break;
                }
                case 4505: // 设置为当前音乐
                    // The dialog is popped before type-5 event 4503 is posted, and no case in this
                    // switch handles 4503.
                    this.popScreen();
                    BaseScreen.postEvent(5, 4503);
                    break;
                case 168: // 返回
                    this.popScreen();
                    break;
                case 4995: // 取消下载
                    // Clearing downloading and the active flag lets a new download start; nothing
                    // here stops the thread already downloading.
                    this.popScreen();
                    this.downloading = null;
                    DownloadPanel.active = false;
                    break;
                case 4997: { // 下载完成
                    // Reads downloading for the saved record and the status request before
                    // clearing it, so a download must be tracked. The progress panel is popped and
                    // the completion message takes its place.
                    DownloadPanel.active = false;
                    CountdownChoiceScreen msg;
                    (msg = new CountdownChoiceScreen(180)).setText("\u4e0b\u8f7d\u5b8c\u6210");
                    msg.setMode(1, 3, 4005);
                    this.popScreen();
                    this.pushScreen(msg);
                    // The payload must be the downloaded bytes. They are saved with the reply's
                    // songId, score, coins and name.
                    GameCanvas.saveRecordEntry(this.downloading.songId, this.downloading.score, this.downloading.coins, this.downloading.name, (byte[]) event.payload, false);
                    if (this.songList != null) {
                        this.songList.resetItemState(this.downloading.songId);
                    }
                    playlistView.refresh();
                    SongStatusRequest req;
                    (req = new SongStatusRequest()).setValues(0, this.downloading.songId, 0);
                    Dance.getGameCanvas().sendMessage(req);
                    this.downloading = null;
                    break;
                }
                default:
                    // Unknown codes return false, leaving the event unhandled by this screen.
                    handled = false;
                    return handled;
            }
            handled = true;
        } else
        if (event.type == 6) {
            switch (event.code) {
                case 1284: { // 设置音乐结果
                    SetMusicReply result = (SetMusicReply) event.payload;
                    CountdownChoiceScreen msg = new CountdownChoiceScreen(192);
                    // Results 0 and 1 both show the success text and 2 shows the failure text. Any
                    // other value pushes nothing, yet the progress bar is reset in every case.
                    switch (result.result) {
                        case 0:
                            msg.clear();
                            msg.setText("\u8bbe\u7f6e\u97f3\u4e50\u6210\u529f\uff01");
                            msg.setMode(1, 3, 4007);
                            this.pushScreen(msg);
                            break;
                        case 1:
                            msg.clear();
                            msg.setText("\u8bbe\u7f6e\u97f3\u4e50\u6210\u529f\uff01");
                            msg.setMode(1, 3, 4007);
                            this.pushScreen(msg);
                            break;
                        case 2:
                            msg.clear();
                            msg.setText("\u8bbe\u7f6e\u97f3\u4e50\u5931\u8d25\uff01");
                            msg.setMode(1, 3, 4007);
                            this.pushScreen(msg);
                            break;
                    }
                    ProgressBar.getInstance().reset();
                    break;
                }
                case 1288: { // 下载歌曲结果（开始下载 HTTP）
                    SongDownloadReply result = (SongDownloadReply) event.payload;
                    CountdownChoiceScreen msg = new CountdownChoiceScreen(192);
                    switch (result.result) {
                        case 0: // 可以下载
                            // Keeps 10240 bytes of free memory in reserve. For example, with
                            // freeMemory 60000 a 50000-byte song is refused, because 49760 <
                            // 50000.
                            if (GameCanvas.freeMemory - 10240 >= result.size) {
                                // An accepted reply while a download is active starts no second
                                // task. It only places a message with command 4996 over the
                                // existing panel.
                                if (!DownloadPanel.active) {
                                    DownloadPanel.active = true;
                                    initProgress();
                                    this.pushScreen(downloadPanel);
                                    // Must be set here, because event 4997 reads these fields when
                                    // the bytes arrive.
                                    this.downloading = result;
                                    // 将 mp3 地址改为 mid 地址
                                    if (result.path.endsWith(".mp3")) {
                                        // Replaces only the extension: "/s/a.mp3" is cut to
                                        // "/s/a." and then gets "mid", giving "/s/a.mid".
                                        result.path = result.path.substring(0, result.path.lastIndexOf("mp3")) + "mid";
                                    }
                                    // The download runs on its own thread. Its failures return as
                                    // type-6 codes 200000, 200001, 200002 and 200004, handled
                                    // below.
                                    new HttpRequestTask(100, result.host, result.path).start();
                                } else {
                                    if (downloadPanel != null) {
                                        CountdownChoiceScreen progressMsg;
                                        (progressMsg = new CountdownChoiceScreen(180)).setText("\u6b63\u5728\u4e0b\u8f7d..");
                                        progressMsg.setMode(1, 10, 4996);
                                        downloadPanel.overlay = progressMsg;
                                    }
                                }
                            } else {
                                msg.setText("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u7a7a\u95f4\u4e0d\u591f!\u60a8\u53ef\u4ee5\u5c06\u97f3\u4e50\u6309\u5927\u5c0f\u6392\u5e8f\uff0c\u9009\u62e9\u6bd4\u8f83\u5c0f\u7684\u97f3\u4e50");
                                msg.setMode(1, 10, 4007);
                                this.pushScreen(msg);
                            }
                            break;
                        case 1: // 不是房主
                            msg.setText("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u4e0d\u662f\u623f\u4e3b!");
                            msg.setMode(1, 10, 4007);
                            this.pushScreen(msg);
                            break;
                        case 2: // 查询错误
                            msg.setText("\u83b7\u53d6\u4e0b\u8f7d\u4fe1\u606f\u51fa\u9519!");
                            msg.setMode(1, 10, 4007);
                            this.pushScreen(msg);
                            break;
                        case 3: // G 币不足
                            msg.setText("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684G\u5e01\u4e0d\u591f!");
                            // Results 3 and 4 offer a recharge command, 166 or 167, beside cancel;
                            // other result values push nothing.
                            msg.addItem(166, "\u73b0\u5728\u5145\u503cG\u5e01");
                            msg.addItem(4007, "\u53d6\u6d88");
                            this.pushScreen(msg);
                            break;
                        case 4: // M 币不足
                            msg.setText("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684M\u5e01\u4e0d\u591f!");
                            msg.addItem(167, "\u73b0\u5728\u5145\u503cM\u5e01");
                            msg.addItem(4007, "\u53d6\u6d88");
                            this.pushScreen(msg);
                            break;
                    }
                    ProgressBar.getInstance().reset();
                    break;
                }
                case 200000: // 下载失败
                case 200001:
                case 200002:
                case 200004:
                    // A download cancelled with 4995 may still fail later; its panel is gone already.
                    if (this.downloading == null) {
                        break;
                    }
                    CountdownChoiceScreen msg;
                    (msg = new CountdownChoiceScreen(180)).setText("\u627e\u4e0d\u5230\u8d44\u6e90");
                    msg.setMode(1, 3, 4005);
                    // The failure message replaces the progress panel on top of the stack, and the
                    // download state is cleared so a new download may begin.
                    this.popScreen();
                    this.pushScreen(msg);
                    this.downloading = null;
                    DownloadPanel.active = false;
                    break;
                default:
                    handled = false;
                    return handled;
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /** 依次绘制栈中的所有子界面。 */
    public final void paint(Graphics g) {
        // Index order draws the base first and each later push over it, so the top dialog appears
        // last.
        for (int i = 0; i < this.items.size(); i++) {
            ((BaseScreen) this.items.elementAt(i)).paint(g);
        }
    }

    /** 将子界面压入栈。 */
    private void pushScreen(BaseScreen screen) {
        // The pushed screen becomes current at once, so it receives the next event.
        this.current = screen;
        this.items.addElement(screen);
    }

    /** 将栈顶子界面弹出。 */
    private boolean popScreen() {
        // Popping an empty stack returns false and leaves current unchanged. Otherwise current
        // moves to the new top, or to null once the stack is empty.
        if (this.items.size() > 0) {
            this.items.removeElementAt(this.items.size() - 1);
            if (this.items.size() > 0) {
                this.current = (BaseScreen) this.items.elementAt(this.items.size() - 1);
            } else {
                this.current = null;
            }
            return true;
        }
        return false;
    }

    /** 释放资源，清空子界面列表与引用。 */
    public final void release() {
        // menu.release() is called without a null check, so onHide must have run first. The static
        // playlistView and downloadPanel are not cleared.
        if (this.items != null) {
            this.items.removeAllElements();
        }
        this.current = null;
        this.menu.release();
        this.menu = null;
        this.songList = null;
        this.walletView = null;
        System.gc();
    }
}
