/*
 * Builds the practice stage list and stacks further screens over it. The list comes either from
 * the cached GameCanvas song table or, page by page, from the server through 672 replies. onHide
 * creates the tab bar, list panel and stack, and it must run before onShow, which pushes the bar
 * and list. paint draws every stacked screen from the bottom up, and handleEvent tries tabBar,
 * then current, then this screen's own codes. Choosing a stage opens a reused MissionScreen, whose
 * music row opens the shared MusicListScreen playlist view with its song menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class PracticeScreen extends BaseScreen {
    /**
     * Stack of screens in paint order; the last element is also current. It is created in onHide,
     * so push, pop and paint need onHide to have run first.
     */
    public Vector items;
    public Dance midlet;
    /**
     * Top of items, or null once pop empties the stack; it gets each event right after tabBar.
     */
    public BaseScreen current;

    public TabCarousel tabBar;
    /**
     * Page number of the last song-table request; it starts at 1 and follows minId + 1 while pages
     * arrive.
     */
    public int page;
    public PagedListPanel display;
    public MissionScreen detailScreen;
    /**
     * Next free slot in the GameCanvas stage arrays while pages arrive; it is reset to 0 after the
     * last page.
     */
    public int offset;

    /**
     * Static, so it outlives each PracticeScreen. Once it is true, onHide uses the cached table
     * and sends no request.
     */
    public static boolean practiceDone;

    public PracticeScreen(Dance midlet) {
        this.page = 1;
        this.midlet = midlet;
    }

    public final void onHide() {
        this.items = new Vector();
        this.tabBar = new TabCarousel(this.midlet);
        if (MusicListScreen.playlistView == null) {
            MusicListScreen.playlistView = new PlaylistView();
        }

        this.display = new PagedListPanel();
        this.display.setCapacity(22);
        // The cached song table is used when offline, already loaded or not logged in. Otherwise,
        // only on altServer, the current page is requested and the list fills from 672 replies.
        if (!SocketClient.online || practiceDone || GameCanvas.loginState != 1) {
            // Each cached entry i becomes a row with id i and command 147, and one fixed row with
            // id -1 follows.
            for (int i = 0; i < GameCanvas.entryCount; i++) {
                this.display.addItems(null, i, GameCanvas.stageNames[i], 147, 0xFFFFFF);
            }
            this.display.addItems(null, -1, "\u65e5\u5e38\u8bad\u7ec3", 147,
                    0xFFFFFF);
        } else if (SocketClient.altServer && !practiceDone) {
            ActionRequest request = new ActionRequest();
            request.value = this.page;
            Dance.getGameCanvas().sendMessage(request);
        }

        // The left button sends the same 147 as choosing a row.
        this.display.setLeftButton(147, "\u5f00\u59cb");
        this.display.setRightButton(125, "\u8fd4\u56de");
        this.tabBar.addWidget(null, 0);
        this.tabBar.fixWidgetCount();
    }

    public final void onShow() {
        // tabBar is pushed first, so it is painted under the list, and display ends up as current.
        push(this.tabBar);
        push(this.display);

    }

    public final boolean handleEvent(UiEvent event) {
        // tabBar gets the event first, then the top stacked screen.
        if (this.tabBar != null && this.tabBar.handleEvent(event)) {
            return true;
        }
        if (this.current != null && this.current.handleEvent(event)) {
            return true;
        }

        // Type 5 events carry command codes, such as the 147 set on the rows and the left button,
        // in event.code.
        if (event.type == 5) {
            RoomInfo selected;
            MenuScreen songMenu;
            switch (event.code) {
                // A null payload does nothing. Otherwise the kind is stored narrowed to a byte.
                // The detail screen is created once, rebuilt by onShow and then pushed.
                case 147:
                    selected = (RoomInfo) event.payload;
                    if (selected != null) {
                        GameCanvas.selectedStage = (byte) selected.kind;
                        if (this.detailScreen == null) {
                            this.detailScreen = new MissionScreen(
                                    this.midlet);
                        }
                        this.detailScreen.onShow();
                        push(this.detailScreen);
                    }
                    break;
                case 4502:
                    // This needs a non-null RoomInfo payload. The 4504 item is the last one added
                    // when disableItem runs, so a song with a name gets that item disabled.
                    selected = (RoomInfo) event.payload;
                    songMenu = new MenuScreen();
                    songMenu.addTaggedItem(4505, "设置为当前音乐",
                            selected.kind, null);
                    songMenu.addItem(4504, "删除");
                    if (selected.name != null) {
                        songMenu.disableItem(songMenu.itemCount - 1);
                    }
                    songMenu.addItem(9000, "取消");
                    push(songMenu);
                    break;
                case 4504:
                    // Acts on the row selected in the shared playlist view, not on the payload.
                    // refresh updates that view, and pop closes the song menu.
                    selected = MusicListScreen.playlistView.songList
                            .getSelectedItem();
                    if (selected != null) {
                        GameCanvas.saveRecordEntry(selected.kind, -1, -1,
                                null, null, true);
                    }
                    MusicListScreen.playlistView.refresh();
                    pop();
                    break;
                case 4505:
                    // This needs a RoomInfo payload and a detail screen created earlier by 147. It
                    // assumes the stack ends with the detail screen, the playlist view and the
                    // song menu, as 9301 and 4502 push them. The first pop removes the song menu,
                    // and the second pop removes the playlist view.
                    selected = (RoomInfo) event.payload;
                    GameCanvas.defaultSongId = selected.kind;
                    pop();
                    this.tabBar.selectWidget(0);
                    // Back to the detail screen, rebuilt for the chosen song (name and level).
                    pop();
                    this.detailScreen.onShow();
                    break;
                case 9000:
                    // Both the song menu's last item and the playlist view's back button send
                    // 9000, so each closes one layer.
                    pop();
                    break;
                case 9003:
                    // Only stores the payload's kind in roundCount; the stack is left as it is.
                    selected = (RoomInfo) event.payload;
                    if (selected != null) {
                        GameCanvas.roundCount = selected.kind;
                    }
                    break;
                case 9301:
                    // The music row of the detail screen opens the phone's own songs over it.
                    this.tabBar.selectWidget(1);
                    // The back button is set each time so that leaving the playlist view sends
                    // 9000 and returns to the detail screen.
                    MusicListScreen.playlistView.setRightButton(9000, "返回");
                    push(MusicListScreen.playlistView);
                    break;
                default:
                    return false;
            }

            return true;
        }
        // Type 6 events carry decoded replies; only 672 is handled here.
        if (event.type == 6) {
            switch (event.code) {
                case 672:
                    // The song table arrives in pages; the next page is requested until the last one.
                    LevelTablePacket packet = (LevelTablePacket) event.payload;
                    // A count of 0 is handled after this block.
                    if (packet.count > 0) {
                        // The arrays are sized only on the first page (minId 1), with five slots
                        // per page: maxId 4 gives 20 entries, plus one extra row in progressTable. The
                        // bound keeps maxId * 5 from overflowing an int.
                        if (packet.minId == 1 && packet.maxId > 0 && packet.maxId <= (Integer.MAX_VALUE - 1) / 5) {
                            int size = packet.maxId * 5;
                            GameCanvas.stageTypes = new int[size];
                            GameCanvas.stageIds = new int[size];
                            GameCanvas.stageNames = new String[size];
                            GameCanvas.stageFlags = new byte[size];
                            GameCanvas.stageCosts = new int[size];
                            GameCanvas.stageRewards = new int[size];
                            GameCanvas.stageTagsA = new byte[size];
                            GameCanvas.stageTagsB = new byte[size];
                            GameCanvas.stageUnlocked = new int[size];
                            GameCanvas.stageSongIds = new int[size];
                            GameCanvas.stageTitles = new String[size];
                            GameCanvas.stageLevels = new int[size];
                            GameCanvas.stageSongLengths = new int[size];
                            GameCanvas.stagePrices = new String[size];
                            GameCanvas.stageCodes = new String[size];
                            GameCanvas.progressTable = new int[size + 1][2];
                        }
                        // Stops without requesting more pages when the page would not fit. The
                        // check is written as a subtraction so that offset + count cannot
                        // overflow. Example: with 20 slots and offset 15, a count of 6 exceeds 20
                        // - 15 = 5, so the page is dropped. A later page arriving when no arrays
                        // exist also stops here, because tableCapacity is then 0.
                        if (this.offset < 0 || packet.count > tableCapacity() - this.offset) {
                            break;
                        }
                        // Each packet array is read for count entries, so each must hold at least
                        // count elements.
                        for (int i = 0; i < packet.count; i++) {
                            GameCanvas.stageTypes[this.offset + i] = packet.speeds[i];
                            GameCanvas.stageIds[this.offset + i] = packet.ids[i];
                            GameCanvas.stageNames[this.offset + i] = packet.names[i];
                            GameCanvas.stageFlags[this.offset + i] = (byte) packet.types[i];
                            GameCanvas.stageCosts[this.offset + i] = packet.minLevels[i];
                            GameCanvas.stageRewards[this.offset + i] = packet.maxLevels[i];
                            GameCanvas.stageTagsA[this.offset + i] = (byte) packet.rewards[i];
                            GameCanvas.stageTagsB[this.offset + i] = (byte) packet.costs[i];
                            GameCanvas.stageUnlocked[this.offset + i] = packet.scores[i];
                            GameCanvas.stageSongIds[this.offset + i] = packet.stages[i];
                            GameCanvas.stageTitles[this.offset + i] = packet.titles[i];
                            GameCanvas.stageLevels[this.offset + i] = packet.durations[i];
                            GameCanvas.stageSongLengths[this.offset + i] = packet.groups[i];
                            GameCanvas.stagePrices[this.offset + i] = packet.codes[i];
                            GameCanvas.stageCodes[this.offset + i] = packet.notes[i];
                            // The row id is the absolute table index offset + i, not the index
                            // within the page.
                            this.display.addItems(null, this.offset + i, packet.names[i], 147, 0xFFFFFF);
                        }
                        // offset is the next free slot, and entryCount counts the entries stored so
                        // far.
                        this.offset += packet.count;
                        GameCanvas.entryCount = this.offset;
                        // minId is treated as the current page and maxId as the last. While pages
                        // remain, the next one is requested and the method returns at once.
                        // Example: minId 2 of maxId 4 requests page 3.
                        if (packet.minId < packet.maxId) {
                            this.page = packet.minId + 1;
                            ActionRequest request = new ActionRequest();
                            request.value = this.page;
                            Dance.getGameCanvas().sendMessage(request);
                            return true;
                        }

                        // After the last page, the fixed -1 row is appended and practiceDone is
                        // set, so later visits use the cache. offset returns to 0 before
                        // saveSecondRecord runs.
                        this.display.addItems(null, -1, "\u65e5\u5e38\u8bad\u7ec3", 147,
                                0xFFFFFF);
                        practiceDone = true;
                        this.offset = 0;
                        GameCanvas.saveSecondRecord();
                        return true;
                    }

                    // An empty reply on the first page falls back to the cached table.
                    if (this.page == 1) {
                        for (int i = 0; i < GameCanvas.entryCount; i++) {
                            this.display.addItems(null, i, GameCanvas.stageNames[i], 147, 0xFFFFFF);
                        }
                        this.display.addItems(null, -1, "\u65e5\u5e38\u8bad\u7ec3", 147, 0xFFFFFF);
                    }
                    // An empty reply on a later page adds nothing, requests nothing and leaves
                    // practiceDone false.
                    break;
                default:
                    return false;
            }

            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        // Drawing from index 0 upward keeps the tab bar and list visible under any menus stacked
        // on them.
        for (int i = 0; i < this.items.size(); i++) {
            ((BaseScreen) this.items.elementAt(i)).paint(g);
        }
    }

    /**
     * Returns the smallest length among the fifteen stage arrays, or 0 when any of them is null.
     * Any index below the result is therefore valid in all fifteen.
     */
    private static int tableCapacity() {
        if (GameCanvas.stageTypes == null || GameCanvas.stageIds == null || GameCanvas.stageNames == null
                || GameCanvas.stageFlags == null || GameCanvas.stageCosts == null || GameCanvas.stageRewards == null
                || GameCanvas.stageTagsA == null || GameCanvas.stageTagsB == null || GameCanvas.stageUnlocked == null
                || GameCanvas.stageSongIds == null || GameCanvas.stageTitles == null || GameCanvas.stageLevels == null
                || GameCanvas.stageSongLengths == null || GameCanvas.stagePrices == null || GameCanvas.stageCodes == null) {
            return 0;
        }
        int n = Math.min(GameCanvas.stageTypes.length, GameCanvas.stageIds.length);
        n = Math.min(n, Math.min(GameCanvas.stageNames.length, GameCanvas.stageFlags.length));
        n = Math.min(n, Math.min(GameCanvas.stageCosts.length, GameCanvas.stageRewards.length));
        n = Math.min(n, Math.min(GameCanvas.stageTagsA.length, GameCanvas.stageTagsB.length));
        n = Math.min(n, Math.min(GameCanvas.stageUnlocked.length, GameCanvas.stageSongIds.length));
        n = Math.min(n, Math.min(GameCanvas.stageTitles.length, GameCanvas.stageLevels.length));
        n = Math.min(n, Math.min(GameCanvas.stageSongLengths.length, GameCanvas.stagePrices.length));
        return Math.min(n, GameCanvas.stageCodes.length);
    }

    private void push(BaseScreen item) {
        // The pushed screen becomes current, so it sees events before this screen's own handlers.
        this.current = item;
        this.items.addElement(item);
    }

    /**
     * Returns false on an empty stack. Unlike a guarded pop, this can also remove the tab bar and
     * list, leaving current null.
     */
    private boolean pop() {
        if (this.items.size() > 0) {
            this.items.removeElementAt(this.items.size() - 1);
            if (this.items.size() > 0) {
                this.current = ((BaseScreen) this.items.elementAt(this.items.size() - 1));
            } else {
                this.current = null;
            }
            return true;
        }
        return false;
    }

    public final void release()
    {
        if (this.items != null)
        {
            // Stacked screens are released from the top down before the references are dropped.
            // onHide must run again before the next push or paint.
            for (int i = this.items.size() - 1; i >= 0; i--)
            {
                ((BaseScreen) this.items.elementAt(i)).release();
            }
            this.items.removeAllElements();
            this.items = null;
        }
        this.current = null;
        this.tabBar = null;
        this.display = null;
        this.detailScreen = null;

        System.gc();
    }
}
