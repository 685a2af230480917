/*
 * Shows a scrolling, fixed-capacity list of RoomInfo rows and turns key presses into selection
 * moves and posted commands. topIndex is the first item on screen and cursor is the highlighted
 * row within it, so the selection is items[topIndex + cursor]. addItems appends rows, wrapping
 * long text, and setPageInfo then appends previous/next-page rows. handleEvent moves the selection
 * or posts a type-5 event through BaseScreen. setCapacity must run first, because items stays null
 * until it does and addItems, setPageInfo and clearItems all index into it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 简单列表部件渲染
public class PagedListPanel extends Widget {
    public int rowsPerPage;
    /**
     * Item rows that fit when titled is set, because the title takes the first row. The
     * constructor and setRowsPerPage keep it at rowsPerPage - 1.
     */
    public int lastRow;
    public int capacity;
    public int itemCount;
    public RoomInfo[] items;
    public int topIndex;
    public int cursor;
    /**
     * Counts only rows added without text; wrapped rows do not raise it, and clearItems resets it.
     */
    public int newItemCount;
    public int wrapWidth;
    public int pageIndex;
    public int pageCount;
    public int prevPageCommand;
    public int nextPageCommand;
    public int frameColor;
    /**
     * Selects the painting and scrolling variant that has a title row on top, where only lastRow
     * items fit on a page.
     */
    public boolean titled;
    /**
     * A value of 1 draws the scroll marker at the left edge and 2 draws it at x = 240; any other
     * value draws none.
     */
    public byte layoutStyle;
    public int titleColor;
    public String title;
    public static MidiPlayer keySound;

    public PagedListPanel() {
        this.itemCount = 0;
        this.rowsPerPage = 9;
        this.lastRow = this.rowsPerPage - 1;
        this.pageIndex = 0;
        this.pageCount = 0;
        this.prevPageCommand = 0;
        this.nextPageCommand = 0;
        this.wrapWidth = 228;
        this.topIndex = 0;
        this.cursor = 0;
        this.newItemCount = 0;
        this.frameColor = bgColor;
        setPosition(0, 40);
        setSize(240, 256);
        this.titled = false;
    }

    /**
     * Replaces the array and drops any rows it held, but leaves itemCount, topIndex and cursor
     * unchanged, so it belongs before any rows are added.
     */
    public final void setCapacity(int cap) {
        this.capacity = cap;
        this.items = new RoomInfo[this.capacity];
    }

    public final void setRowsPerPage(int n) {
        this.rowsPerPage = n;
        this.lastRow = this.rowsPerPage - 1;
    }

    /**
     * Also sets this panel's own bgColor.
     */
    public final void setBgColor(int color) {
        this.frameColor = color;
        this.bgColor = color;
    }

    /**
     * A null or empty text takes one slot with a null label and counts as new; other text is
     * wrapped into one row per line. When the array is already full, the call adds nothing.
     */
    public final void addItems(String name, int kind, String text, int userId, int id) {
        if (this.itemCount >= this.capacity) {
            return;
        }

        if (text == null) {
            this.items[this.itemCount] = new RoomInfo(userId,null,true);
            this.items[this.itemCount].kind = kind;
            this.items[this.itemCount].name = name;
            this.items[this.itemCount].id = id;
            this.itemCount++;
            this.newItemCount++;
            if (this.newItemCount >= 10) {
                return;
            }
            return;
        }

        if (text.length() == 0) {
            this.items[this.itemCount] = new RoomInfo(userId,null,true);
            this.items[this.itemCount].kind = kind;
            this.items[this.itemCount].name = name;
            this.items[this.itemCount].id = id;
            this.itemCount++;
            this.newItemCount++;
            if (this.newItemCount >= 10) {
                return;
            }
            return;
        }

        // Reflow text into sub-rows that fit wrapWidth.
        String[] rows = TextWrapper.wrap(text, this.wrapWidth);
        // If the wrapped rows would reach or pass capacity, the oldest rows are shifted out first.
        // Example: with capacity 20, 18 rows held and 3 new rows, 20 <= 21, so items 3..17 move to
        // 0..14, itemCount becomes 15 and the new rows fill up to 18.
        if (this.capacity <= this.itemCount + rows.length) {
            if (this.itemCount > rows.length) {
                System.arraycopy(this.items, rows.length, this.items, 0,
                        this.itemCount - rows.length);
                this.itemCount -= rows.length;
            } else {
                // When there are too few old rows to shift, the count is cut instead and writing
                // starts from there. Example: capacity 10, 5 rows held and 6 new rows give
                // itemCount 4, so the fifth old row is overwritten. A negative result is clamped
                // to 0.
                this.itemCount = this.capacity - rows.length;
                if (this.itemCount < 0) this.itemCount = 0;
            }
        }

        // Wrapped rows share kind, name and id; they do not count toward newItemCount.
        for (int k = 0; k < rows.length && this.itemCount < this.capacity; ++k) {
            this.items[this.itemCount] = new RoomInfo(userId,rows[k],true);
            this.items[this.itemCount].kind = kind;
            this.items[this.itemCount].name = name;
            this.items[this.itemCount].id = id;
            this.itemCount++;
        }
    }

    /**
     * Sentinels leave a field unchanged: a null name or label, a negative kind or id, or a userId
     * below -1; a userId of -1 itself is stored. An out-of-range idx is ignored.
     */
    public final void updateItem(int idx, String name, int kind, String label, int userId, int id) {
        if (idx < 0 || idx >= this.itemCount) return;
        if (name != null) {
            this.items[idx].name = name;
        }
        if (kind >= 0) {
            this.items[idx].kind = kind;
        }
        if (label != null) {
            this.items[idx].label = label;
        }
        if (userId >= -1) {
            this.items[idx].userId = userId;
        }
        if (id >= 0) {
            this.items[idx].id = id;
        }
    }

    /**
     * Returns null when the list is empty or the selection lies outside the rows held.
     */
    public final RoomInfo getSelectedItem() {
        if (this.topIndex + this.cursor < 0 || this.topIndex + this.cursor >= this.itemCount) {
            return null;
        }
        return this.items[this.topIndex + this.cursor];
    }

    public final void setPageCommands(int prevCommand, int nextCommand) {
        this.prevPageCommand = prevCommand;
        this.nextPageCommand = nextCommand;
    }

    /**
     * Pages count from 1: page 1 of 3 adds only a next-page row, and page 3 of 3 only a
     * previous-page row. Each row's userId is the stored page command, which handleKeyEvent posts
     * when the row is activated, and paint uses its id as the text colour (0xFFFFFF). Call this
     * after the page's items are added, because these rows go at the end.
     */
    public final void setPageInfo(int page, int total) {
        this.pageIndex = page;
        this.pageCount = total;
        if (this.pageIndex > 1) {
            this.items[this.itemCount] = new RoomInfo(this.prevPageCommand, "上一页", true);
            this.items[this.itemCount].id = 16777215;
            this.itemCount++;
        }
        if (this.pageCount > this.pageIndex) {
            this.items[this.itemCount] = new RoomInfo(this.nextPageCommand, "下一页", true);
            this.items[this.itemCount].id = 16777215;
            this.itemCount++;
        }
    }

    /**
     * On the top row the cursor stays at 0 and the list scrolls back by one item instead.
     */
    public void selectPrevious() {
        if (this.topIndex < 0) return;
        if (this.cursor > 0) {
            this.cursor--;
        } else if (this.topIndex > 0) {
            this.topIndex--;
        }
    }

    /**
     * The cursor moves down within the page until it reaches the page's last row or the last item;
     * after that the list scrolls. Example, untitled with 9 rows per page and 12 items: the cursor
     * stops at 8 and topIndex rises to 3, where 3 + 9 reaches 12. The titled branch does the same
     * using lastRow.
     */
    public void selectNext() {
        if (!this.titled) {
            if (this.topIndex >= this.itemCount) return;
            if (this.cursor < this.rowsPerPage - 1) {
                if (this.cursor < this.itemCount - this.topIndex - 1) {
                    this.cursor++;
                }
            } else if (this.topIndex + this.rowsPerPage < this.itemCount) {
                this.topIndex++;
            }
        } else {
            if (this.topIndex >= this.itemCount) return;
            if (this.cursor < this.lastRow - 1) {
                if (this.cursor < this.itemCount - this.topIndex - 1) {
                    this.cursor++;
                }
            } else if (this.topIndex + this.lastRow < this.itemCount) {
                this.topIndex++;
            }
        }
    }

    /**
     * Scrolls so the last 9 items are on screen and never scrolls back: 15 items move topIndex to
     * 6, while 5 items leave it unchanged. The cursor does not move.
     */
    public final void scrollToEnd() {
        if (this.itemCount - 9 > this.topIndex) {
            this.topIndex = this.itemCount - 9;
        }
    }

    /**
     * Nulls every slot up to capacity and resets the counters and the selection; the array and
     * capacity are kept.
     */
    public void clearItems() {
        for (int k = 0; k < this.capacity; ++k) {
            this.items[k] = null;
        }
        this.cursor = 0;
        this.topIndex = 0;
        this.newItemCount = 0;
        this.itemCount = 0;
    }

    /**
     * Type 4 events are always consumed. Code 18 posts leftCommand with the selected row as data,
     * and code 19 posts rightCommand, each only when that command is positive. Type 2 goes to
     * handleKeyEvent, and other types return false.
     */
    public final boolean handleEvent(UiEvent ev) {
        switch (ev.type) {
            case 4:
                switch (ev.code) {
                    case 18:
                        if (this.leftCommand > 0) {
                            BaseScreen.postEventWithData(5, this.leftCommand,
                                    this.items[this.topIndex + this.cursor]);
                            playKeySound();
                        }
                        break;
                    case 19:
                        if (this.rightCommand > 0) {
                            BaseScreen.postEvent(5, this.rightCommand);
                            playKeySound();
                        }
                        break;
                }
                return true;
            case 2:
                return handleKeyEvent(ev);
            default:
                return false;
        }
    }

    /**
     * Codes 3 and 13 move up and 9 and 14 move down. Codes 6 and 17 post a type-5 event whose code
     * is the selected row's userId, so the page rows from setPageInfo fire their page commands.
     * Unknown codes return false so the caller can handle them.
     */
    public final boolean handleKeyEvent(UiEvent ev) {
        switch (ev.code) {
            case 3:
            case 13:
                this.selectPrevious();
                playKeySound();
                return true;
            case 9:
            case 14:
                this.selectNext();
                playKeySound();
                return true;
            case 6:
            case 17:
                if (this.topIndex + this.cursor < 0 || this.topIndex + this.cursor >= this.itemCount) {
                    return true;
                }
                BaseScreen.postEventWithData(5, this.items[this.topIndex + this.cursor].userId,
                        this.items[this.topIndex + this.cursor]);
                playKeySound();
                return true;
            default:
                return false;
        }
    }

    public final void paintScrollbar(Graphics g, int y) {
        if (this.layoutStyle == 1) {
            Painter.drawScrollArrow(g, 0, y, 1);
            return;
        }
        if (this.layoutStyle == 2) {
            Painter.drawScrollArrow(g, 240, y, 0);
        }
    }

    /**
     * Draws only the visible slice, 26 px per row, at most rowsPerPage items (lastRow when
     * titled). Titled mode draws the title first and pushes every row down one slot. Rows with a
     * null label draw only the highlight.
     */
    public void paint(Graphics g) {
        int n;
        if (this.titled) {
            Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.frameColor);
            n = this.itemCount - this.topIndex;
            if (n > this.lastRow) n = this.lastRow;

            // header row (page title)
            g.setColor(this.titleColor);
            g.drawString(this.title, this.x + 8, this.y + 8 + BaseScreen.textBaseline, 20);

            for (int row = 0; row < n; ++row) {
                if (this.cursor == row) {
                    Painter.fillHighlight(g, this.x + 2,
                            26 * (row + 1) + this.y + 8, this.width - 4, 26);
                }
                if (this.items[this.topIndex + row].label != null) {
                    g.setColor(this.items[this.topIndex + row].id);
                    // The == test compares references. setPageInfo stores these same interned
                    // literals, so its rows get the wider indent; an equal string built some other
                    // way would not.
                    if (this.items[this.topIndex + row].label == "上一页"
                            || this.items[this.topIndex + row].label == "下一页") {
                        g.drawString(
                                this.items[this.topIndex + row].label,
                                this.x + 20, 26 * (row + 1) + this.y + 8 + BaseScreen.textBaseline,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawString(
                                this.items[this.topIndex + row].label,
                                this.x + 8, 26 * (row + 1) + this.y + 8 + BaseScreen.textBaseline,
                                Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            drawButtons(g);
            Painter.drawHorizontalBar(g, 50, 296, 140);
            // scroll position marker
            this.paintScrollbar(g, (26 * this.rowsPerPage - 8)
                    * (this.topIndex + this.cursor + 1)
                    / (this.itemCount > 0 ? this.itemCount : this.topIndex + this.cursor + 1)
                    + this.y + 8);
        } else {
            Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.frameColor);
            n = this.itemCount - this.topIndex;
            if (n > this.rowsPerPage) n = this.rowsPerPage;

            for (int row = 0; row < n; ++row) {
                if (this.cursor == row) {
                    Painter.fillHighlight(g, this.x + 2,
                            26 * row + this.y + 8, this.width - 4, 26);
                }
                if (this.items[this.topIndex + row].label != null) {
                    g.setColor(this.items[this.topIndex + row].id);
                    if (this.items[this.topIndex + row].label == "上一页"
                            || this.items[this.topIndex + row].label == "下一页") {
                        g.drawString(
                                this.items[this.topIndex + row].label,
                                this.x + 20, 26 * row + this.y + 8 + BaseScreen.textBaseline,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawString(
                                this.items[this.topIndex + row].label,
                                this.x + 8, 26 * row + this.y + 8 + BaseScreen.textBaseline,
                                Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            drawButtons(g);
            Painter.drawHorizontalBar(g, 50, 296, 140);
            this.paintScrollbar(g, (26 * this.rowsPerPage - 8)
                    * (this.topIndex + this.cursor + 1)
                    / (this.itemCount > 0 ? this.itemCount : this.topIndex + this.cursor + 1)
                    + this.y + 8);
        }
    }

    /**
     * Starts the sound only when it is not already playing, so rapid repeated keys do not restart
     * it; nothing plays while keySound is null.
     */
    public static void playKeySound() {
        if (keySound != null && !keySound.isPlaying()) {
            keySound.start();
        }
    }

    /**
     * Drops the item array; setCapacity must run again before the panel can hold rows.
     */
    public void release() {
        this.items = null;
        System.gc();
    }
}
