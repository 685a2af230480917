/*
 * Shows a paged three-column table of users (name, state label, title) and keeps it in step with
 * the server. onShow asks for page 1 unless busy is set, the next and previous commands move
 * pageIndex and call requestPage, and the 555 data event rebuilds the rows and takes pageIndex
 * from the reply. Events reach the current sub-screen (screen, which starts as menu) first, and
 * only type 5 (command) and type 6 (data) events it leaves unhandled come here. The add command
 * opens an input prompt whose result returns as command 100001 and is sent as an AddFriendRequest.
 * Each outgoing request starts the progress bar, and the 555 reply resets it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * 用户列表界面。
 * <p>以表格显示用户名、状态、称号三列，支持翻页和添加。</p>
 */
public final class FriendListScreen extends BaseScreen {

    /** 用户列表表格。 */
    public ScrollTable menu;
    /** 当前功能子界面（通常为 menu）。 */
    public BaseScreen screen;
    /** 为 true 时显示界面不再请求数据。 */
    public boolean busy;
    /** 当前页码（从 1 开始）。 */
    public int pageIndex;
    /**
     * Used only by the add command, to open the input prompt.
     */
    public Dance midlet;
    /** 列表项命令 ID（默认 2206，调用 setInviteCommand 后为 2219）。 */
    public int commandId = 0;

    /** 构造函数，创建列表表格。 */
    public FriendListScreen(Dance midlet) {
        this.midlet = midlet;
        this.menu = new ScrollTable();
        // Three columns whose widths are passed in this order; the three headers set below follow
        // the same order.
        int[] columnWidths = {4, 120, 180};
        this.menu.setColumns(3, columnWidths);
        this.menu.setPageInfo(0, 0);
        // 2207 is the add command handled in handleCommand; the page commands 2205 and 2204 are
        // handled there as previous and next.
        this.menu.setLeftButton(2207, "\u6dfb\u52a0");
        this.menu.setRightButton(2202, "\u8fd4\u56de");
        this.menu.setPageCommands(2205, 2204);
        String[] headers = {"\u7528\u6237\u540d", "\u72b6\u6001", "\u79f0\u53f7"};
        this.menu.setHeaders(headers, 16759616);
        // handleEvent and paint go through screen, so the table gets each event first and is the
        // one drawn.
        this.screen = this.menu;
        this.busy = false;
        // Every row added in handleData carries this id, so rows send 2206 unless setInviteCommand
        // ran before the data arrived.
        this.commandId = 2206;
    }

    /** 使列表项命令变为 2219。 */
    public final void setInviteCommand() {
        this.commandId = 2219;
    }

    /** 界面显示时，从第 1 页开始请求列表数据。 */
    public final void onShow() {
        if (!this.busy) {
            ListPageRequest request = new ListPageRequest();
            // Each show restarts at page 1, whatever page was open before.
            this.pageIndex = 1;
            request.page = this.pageIndex;
            Dance.getGameCanvas().sendMessage(request);
            // The bar keeps running until the 555 reply calls reset in handleData.
            ProgressBar.getInstance().start(30000, 130);
        }
    }

    /** 请求当前页数据。 */
    public final void requestPage() {
        ListPageRequest request = new ListPageRequest();
        request.page = this.pageIndex;
        Dance.getGameCanvas().sendMessage(request);
        ProgressBar.getInstance().start(30000, 130);
    }

    public final boolean handleEvent(UiEvent event) {
        boolean handled = false;
        // A sub-screen that consumes the event stops it here, so the command and data handlers
        // below never see it.
        if (this.screen != null && this.screen.handleEvent(event)) {
            return true;
        } else {
            switch (event.type) {
                case 5:
                    handled = this.handleCommand(event);
                    break;
                case 6:
                    handled = this.handleData(event);
                    break;
            }
            return handled;
        }
    }

    /** 处理命令事件。 */
    private boolean handleCommand(UiEvent event) {
        boolean handled = false;
        switch (event.code) {
            case 2204: // 下一页
                // There is no upper limit here; for example, going next on page 3 of 3 asks for
                // page 4, and the reply's page then overwrites pageIndex in handleData.
                this.pageIndex++;
                this.requestPage();
                handled = true;
                break;
            case 2205: // 上一页
                // pageIndex never drops below 1; on page 1 the same page is requested again.
                if (this.pageIndex > 1) {
                    this.pageIndex--;
                }
                this.requestPage();
                handled = true;
                break;
            case 2207: // 添加
                // GameCanvas.markReady runs before the prompt opens; the prompt's result comes
                // back as command 100001.
                GameCanvas.markReady();
                this.midlet.showMessage("", 100001);
                handled = true;
                break;
            case 100001: { // 输入结果
                // The payload must be a String array with at least two elements; element 1 goes to
                // setCredentials first, then element 0.
                String[] entry = (String[]) event.payload;
                AddFriendRequest addFriend = new AddFriendRequest();
                addFriend.setCredentials(entry[1], entry[0]);
                Dance.getGameCanvas().sendMessage(addFriend);
                ProgressBar.getInstance().start(30000, 130);
                handled = true;
                break;
            }
        }
        return handled;
    }

    /** 处理数据事件（列表数据）。 */
    private boolean handleData(UiEvent event) {
        boolean handled = false;
        switch (event.code) {
            case 555: { // 列表数据
                FriendListReply data = (FriendListReply) event.payload;
                // Old rows are removed before the new page is filled, so rows from earlier pages
                // never remain.
                this.menu.clearItems();
                // names, states and titles are read at each index below count, so all three need
                // at least count entries.
                for (int i = 0; i < data.count; i++) {
                    String[] row = new String[3];
                    row[0] = data.names[i];
                    // State codes 0 to 3 map to four labels; any other code leaves row[1] null.
                    switch (data.states[i]) {
                        case 0: row[1] = "\u7a7a\u95f2"; break;
                        case 1: row[1] = "\u7b49\u5f85"; break;
                        case 2: row[1] = "\u6e38\u620f\u4e2d"; break;
                        case 3: row[1] = "\u79bb\u7ebf"; break;
                    }
                    row[2] = data.titles[i];
                    // The user name serves as the row's key, and commandId is the id attached to
                    // the row.
                    this.menu.addRow(0, data.names[i], row, this.commandId, 16777215);
                }
                // Later next and previous steps start from the page the server reports, not from
                // the one that was asked for.
                this.pageIndex = data.page;
                this.menu.setPageInfo(data.page, data.pageCount);
                ProgressBar.getInstance().reset();
                handled = true;
                break;
            }
        }
        return handled;
    }

    /** 绘制当前子界面。 */
    public final void paint(Graphics g) {
        if (this.screen != null) {
            this.screen.paint(g);
        }
    }

    /** 释放资源。 */
    public final void release() {
        // Drops the table reference and asks for a garbage collection.
        this.menu = null;
        System.gc();
    }
}
