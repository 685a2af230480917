/*
 * Shows the room list. It keeps a stack of child screens: a paged three-column table at the bottom
 * and one reused choice dialog pushed over it for errors. Events are offered to the stacked
 * screens from the top down; if none consumes one, type 6 events are handled as server replies and
 * type 5 as UI commands. Requests go out as packets through the game canvas and start the progress
 * bar, and handled replies reset it, except an empty page reply. Painting runs bottom-up, then
 * draws the toolbar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class RoomListPage extends BaseScreen {
    public ScrollTable menu;
    public CountdownChoiceScreen dialog;
    public MarqueeLabel toolbar;
    /**
     * The last element is the top screen: it gets events first and is painted last.
     */
    public Vector screenStack;
    /**
     * One-based page number, 0 until the first request.
     */
    public int page;
    /**
     * Set by the first non-empty page reply; until then each onShow requests page 1.
     */
    public boolean listLoaded;

    public RoomListPage() {
        screenStack = new Vector();
        listLoaded = false;
        page = 0;

        dialog = new CountdownChoiceScreen(192);

        menu = new ScrollTable();
        menu.setRowsPerPage(8);

        int[] colWidths = new int[3];
        colWidths[0] = 5;
        colWidths[1] = 60;
        colWidths[2] = 115;
        menu.setColumns(3, colWidths);
        // Soft buttons are labelled Options (2053) and Back (2409); the headers read Room, Status
        // and Room name.
        menu.setLeftButton(2053, "选项");
        menu.setRightButton(2409, "返回");
        menu.layoutStyle = 2;

        String[] headers = new String[3];
        headers[0] = "房间";
        headers[1] = "状态";
        headers[2] = "房间名称";
        menu.setHeaders(headers, 0xFFBB40);
        // Previous and next page commands, which handleRoomEvent handles.
        menu.setPageCommands(2051, 2052);
        menu.setSize(240, 218);
        // The table is the bottom of the stack and stays there while dialogs are pushed and
        // popped.
        pushScreen(menu);

        // The toolbar is painted but never pushed, so it gets no events.
        toolbar = new MarqueeLabel();
        toolbar.setPosition(0, 258);
        toolbar.setSize(240, 38);
    }

    public final void onHide() {}

    public final void onShow() {
        if (!listLoaded) {
            RoomPageRequest packet = new RoomPageRequest();
            page = 1;
            packet.value = page;
            Dance.getGameCanvas().sendMessage(packet);
            ProgressBar.getInstance().start(30000, 130);
        }
    }

    /**
     * Re-requests the current page, after a page change or when a dialog closes.
     */
    public final void requestPage() {
        RoomPageRequest packet = new RoomPageRequest();
        packet.value = page;
        Dance.getGameCanvas().sendMessage(packet);
        ProgressBar.getInstance().start(30000, 130);
    }

    public final boolean handleEvent(UiEvent evt) {
        // The search stops at the first screen that consumes the event.
        for (int i = screenStack.size() - 1; i >= 0; i--) {
            if (((BaseScreen)screenStack.elementAt(i)).handleEvent(evt)) {
                return true;
            }
        }
        switch (evt.type) {
            case 6:
                return handleServerEvent(evt);
            case 5:
                return handleRoomEvent(evt);
            default:
                return false;
        }
    }

    private boolean handleRoomEvent(UiEvent evt) {
        switch (evt.code) {
            // Previous page, never below 1.
            case 2051:
                if (page > 1) {
                    page--;
                    requestPage();
                }
                return true;
            // No upper bound is checked here; the next page reply overwrites page with the
            // server's value.
            case 2052:
                page++;
                requestPage();
                return true;
            case 168:
                popScreen();
                return true;
            // A chosen table row: a room with negative kind is ignored, and any other is joined by
            // sending kind in an IntValuePacket.
            case 2055:
                RoomInfo room = (RoomInfo)evt.payload;
                if (room.kind >= 0) {
                    IntValuePacket packet = new IntValuePacket();
                    packet.value = room.kind;
                    Dance.getGameCanvas().sendMessage(packet);
                    ProgressBar.getInstance().start(30000, 130);
                }
                return true;
            // Closes the dialog and refreshes the current page.
            case 2059:
                popScreen();
                requestPage();
                return true;
            default:
                return false;
        }
    }

    private boolean handleServerEvent(UiEvent evt) {
        switch (evt.code) {
            case 518:
                RoomPageReply table = (RoomPageReply)evt.payload;
                // A reply with count 0 leaves the table unchanged and the progress bar running,
                // but is still consumed.
                if (table.count > 0) {
                    String[] cols = new String[3];
                    menu.clearItems();
                    for (int i = 0; i < table.count; i++) {
                        // Room numbers are shown one-based: a room number of 0 displays as 1.
                        cols[0] = new StringBuffer().append(table.roomNumbers[i] + 1).toString();
                        // State codes map to Free, Waiting, Locked and Busy.
                        switch (table.states[i]) {
                            case 0:
                                cols[1] = "空闲";
                                break;
                            case 1:
                                cols[1] = "等待";
                                break;
                            case 2:
                                cols[1] = "上锁";
                                break;
                            case 3:
                                cols[1] = "忙碌";
                                break;
                        }
                        if (table.names[i].length() == 0) {
                            cols[2] = "";
                        } else {
                            cols[2] = table.names[i];
                        }
                        // Rows with a nonzero flag are drawn red and others white; each row
                        // carries command 2055 for selection.
                        if (table.flags[i] == 0) {
                            menu.addRow(table.roomNumbers[i], "", cols, 2055, 0xFFFFFF);
                        } else {
                            menu.addRow(table.roomNumbers[i], "", cols, 2055, 0xFF0000);
                        }
                    }
                    // page follows the server's value, so later page steps start from it.
                    page = table.page;
                    menu.setPageInfo(table.page, table.pageCount);
                    listLoaded = true;
                    ProgressBar.getInstance().reset();
                    return true;
                }
                return true;
            case 520:
                ModeResponse mode = (ModeResponse)evt.payload;
                // Modes 1 (room full) and 2 (join failed) show a message and pass 2059, the code
                // that pops and refreshes. Mode 3 (not enough coins) offers recharge (166) or
                // cancel (2059). Other modes show nothing.
                switch (mode.mode) {
                    case 1:
                        dialog.clear();
                        dialog.setPages("此房间人数已满，您不能进入！");
                        dialog.setMode(1, 3, 2059);
                        pushScreen(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("进入房间失败！");
                        dialog.setMode(1, 3, 2059);
                        pushScreen(dialog);
                        break;
                    case 3:
                        dialog.clear();
                        dialog.setPages("您的G币不够，进入房间失败！");
                        dialog.addItem(166, "现在充值G币");
                        dialog.addItem(2059, "取消");
                        pushScreen(dialog);
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 534:
                QuickJoinResultPacket result = (QuickJoinResultPacket)evt.payload;
                // Result 1 joins the returned room with the same IntValuePacket that a row
                // selection sends; any other result shows a failure dialog.
                if (result.result == 1) {
                    IntValuePacket packet = new IntValuePacket();
                    packet.value = result.roomId;
                    Dance.getGameCanvas().sendMessage(packet);
                } else {
                    dialog.clear();
                    dialog.setPages("速配失败！");
                    dialog.setMode(1, 3, 2059);
                    pushScreen(dialog);
                }
                ProgressBar.getInstance().reset();
                return true;
            case 592:
                CreateRoomReply stats = (CreateRoomReply)evt.payload;
                // Same pattern as quick join: result 1 sends roomId in an IntValuePacket,
                // and anything else shows a failure dialog.
                if (stats.result == 1) {
                    IntValuePacket packet = new IntValuePacket();
                    packet.value = stats.roomId;
                    Dance.getGameCanvas().sendMessage(packet);
                } else {
                    dialog.clear();
                    dialog.setPages("创建房间失败！");
                    dialog.setMode(1, 3, 2059);
                    pushScreen(dialog);
                }
                ProgressBar.getInstance().reset();
                return true;
            default:
                return false;
        }
    }

    public final void paint(Graphics g) {
        // Bottom-up order draws the dialog over the table.
        if (screenStack.size() > 0) {
            for (int i = 0; i < screenStack.size(); i++) {
                ((BaseScreen)screenStack.elementAt(i)).paint(g);
            }
        }
        toolbar.paint(g);
    }

    public final void release() {
        System.gc();
    }

    private void pushScreen(BaseScreen screen) {
        screenStack.addElement(screen);
    }

    /**
     * Does nothing on an empty stack; when only the table is left, it removes the table too.
     */
    private void popScreen() {
        if (screenStack.size() > 0) {
            screenStack.removeElementAt(screenStack.size() - 1);
        }
    }
}
