/*
 * A centred dialog box, drawn over an optional background image, that stacks an optional title,
 * scrolling text lines, a numeric input field and up to three selectable items in rows 26 pixels
 * high. Each layout setter recomputes height from the row counts and re-centres the box on a 240
 * by 320 area, so rows should be added before the box is painted. handleEvent turns type 2 events
 * into digit entry, selection moves, and a confirm that posts event (5, userId of the selected
 * item) with the typed text as data. paint draws every part and advances the line scroll by one
 * tick per call; release drops all references once the dialog is finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu extends Widget {
    /**
     * Rows reserved for the title in the layout: 0 until setTitle sets it to 1.
     */
    public int titleRows;
    public String title;
    /**
     * Fixed capacity of three; only the first itemCount slots hold items.
     */
    public RoomInfo[] items;

    public String inputText = "";
    public String hintText = "";
    /**
     * Upper bound on inputText length; appendDigit keeps the newest digits and setInputText keeps
     * the first ones.
     */
    public int maxInputLength = 3;
    public int inputRows = 1;

    /**
     * Index of the highlighted item; -1 means none, and the next move then jumps straight to 0.
     */
    public int selected;
    public byte itemCount;

    public String[] lines;
    public int lineCount;
    public int[] textInset;
    /**
     * scrollTop (inclusive) and scrollEnd (exclusive) bound the window of lines that paint draws;
     * advanceScroll shifts this window four lines at a time.
     */
    public int scrollTop;
    public int scrollEnd;
    public int indent;
    public boolean scrolling;
    public Image background;
    /**
     * Counts paint calls so that advanceScroll can act on every fortieth one.
     */
    public int tick;

    public ListMenu(int width) {
        // Width is never below 80 pixels.
        if (width < 80) {
            width = 80;
        }
        this.width = width;
        items = new RoomInfo[3];
        // 32 pixels of padding plus 26 per row, with rows counted in the order title, lines,
        // input, items; at this point only the input row counts, giving 32 + 26 = 58. x is left
        // for the setters to centre.
        this.height = 32 + 26 * (itemCount + inputRows + titleRows + lineCount);
        // Vertical centring: (320 - 58) >> 1 = 131.
        y = (320 - height) >> 1;
    }

    public final void setTitle(String text) {
        title = text;
        titleRows = 1;
        // Horizontal centring, e.g. width 200 gives x = 20.
        x = (240 - width) >> 1;
        height = 32 + 26 * (itemCount + inputRows + titleRows + lineCount);
        y = (320 - height) >> 1;
    }

    /**
     * Once set, paint switches the input field to the inset layout: index 0 is the x offset of
     * hintText, and index 1 is the x offset of inputText and of the field's left edge.
     */
    public final void setTextInsets(int left, int right) {
        textInset = new int[2];
        textInset[0] = left;
        textInset[1] = right;
    }

    /**
     * A null text keeps the current inputText; a longer text is cut to its first maxLength
     * characters.
     */
    public final void setInputText(String text, int maxLength) {
        maxInputLength = maxLength;
        if (text != null) {
            if (text.length() > maxLength) {
                inputText = text.substring(0, maxLength);
            } else {
                inputText = text.substring(0, text.length());
            }
        }
        x = (240 - width) >> 1;
        // This height counts only the items plus two rows and ignores title and line rows, e.g.
        // one item gives 32 + 26 * 3 = 110.
        height = 32 + 26 * (itemCount + 2);
        y = (320 - height) >> 1;
    }

    /**
     * Items past the third are dropped silently, but the box is still re-centred; new items start
     * visible.
     */
    public final void addItem(int userId, String label) {
        if (itemCount < 3) {
            items[itemCount] = new RoomInfo(userId, label, true);
            itemCount++;
        }
        x = (240 - width) >> 1;
        height = 32 + 26 * (itemCount + inputRows + titleRows + lineCount);
        y = (320 - height) >> 1;
    }

    public final void clearItems() {
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
        }
        itemCount = 0;
        selected = 0;
        System.gc();
    }

    /**
     * Steps backwards, wrapping from 0 to the last item and skipping items whose visible flag is
     * false, and returns the old index. Example with three items, item 2 hidden and selected 0: -1
     * wraps to 2 (hidden), so it steps again to 1. From -1 it jumps to 0 without checking
     * visibility.
     */
    private int selectPrevious() {
        int prev = selected;
        if (selected != -1) {
            do {
                selected--;
                if (selected < 0) {
                    selected = itemCount - 1;
                }
            } while (!items[selected].visible);
        } else {
            selected = 0;
        }
        return prev;
    }

    /**
     * Mirror of selectPrevious: steps forwards, wraps to 0 past the last item and skips hidden
     * items.
     */
    private int selectNext() {
        int prev = selected;
        if (selected != -1) {
            do {
                selected++;
                if (selected >= itemCount) {
                    selected = 0;
                }
            } while (!items[selected].visible);
        } else {
            selected = 0;
        }
        return prev;
    }

    /**
     * Consumes every type 2 event, including codes it ignores, so that nothing behind the dialog
     * sees them; all other types return false.
     */
    public final boolean handleEvent(UiEvent event) {
        if (event.type == 2) {
            switch (event.code) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    // Codes 1 to 10 map to digits 0 to 9, e.g. code 1 appends 0 and code 10
                    // appends 9.
                    appendDigit(event.code - 1);
                    break;
                case 13:
                    // The guard is needed because the selection loops index items and would fail
                    // on an empty list.
                    if (itemCount > 0) {
                        selectPrevious();
                    }
                    break;
                case 14:
                    if (itemCount > 0) {
                        selectNext();
                    }
                    break;
                case 17:
                    // The selected item's userId becomes the event code, and the current input
                    // text is passed as its data.
                    if (selected >= 0 && selected < itemCount) {
                        BaseScreen.postEventWithData(5, items[selected].userId, inputText);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps a rolling window of the newest digits, e.g. with maxInputLength 3, "123" plus 4
     * becomes "1234" and is cut to "234".
     */
    private void appendDigit(int digit) {
        if (inputText == null) {
            // inputText is null after release, so the digit starts a new text.
            inputText = new StringBuffer().append(digit).toString();
        } else {
            inputText = new StringBuffer(String.valueOf(inputText)).append(digit).toString();
        }
        if (inputText.length() > maxInputLength) {
            inputText = inputText.substring(inputText.length() - maxInputLength, inputText.length());
        }
    }

    /**
     * Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER; each row's top is y + 16 + 26 * (its row
     * index), with rows ordered title, lines, input, items.
     */
    public final void paint(Graphics g) {
        if (background != null) {
            g.drawImage(background, 0, 0, 20);
        }
        Painter.drawFrame(g, x, y, width, height, bgColor);

        if (title != null && titleRows > 0) {
            g.setColor(0xFFFF00);
            g.drawString(title, x + (width >> 1), y + 16, 17);
        }

        g.setColor(0xFFFFFF);
        if (lines != null && lineCount > 0) {
            // Row indices are taken relative to scrollTop, so the visible window always starts at
            // the first row after the title.
            for (int i = scrollTop; i < scrollEnd; i++) {
                if (lines[i] != null) {
                    g.drawString(lines[i], x + 16 + indent, y + 16 + 26 * (i + titleRows - scrollTop), 20);
                }
            }
        }

        if (inputRows > 0 && inputText != null) {
            if (textInset == null) {
                g.setColor(0x000000);
                // Without insets the field is sized to the text and centred on x 120; because
                // shift binds more loosely than minus, the left edge is ((240 - textWidth) >> 1) -
                // 3, e.g. text 40 wide gives 97 and a frame 45 wide.
                g.drawRect((240 - TextWrapper.measureWidth(inputText) >> 1) - 3, y + 16 + 26 * (titleRows + lineCount), TextWrapper.measureWidth(inputText) + 5, 25);
                g.setColor(0x666666);
                g.fillRect((240 - TextWrapper.measureWidth(inputText) >> 1) - 2, 1 + (y + 16 + 26 * (titleRows + lineCount)), TextWrapper.measureWidth(inputText) + 4, 24);
                g.setColor(0xFFFFFF);
                g.drawString(inputText, 120, y + 16 + 26 * (titleRows + lineCount) + BaseScreen.textBaseline, 17);
            } else {
                g.setColor(0x000000);
                // With insets the field runs from x + textInset[1] across the box width less both
                // insets.
                g.drawRect(x + textInset[1] - 3, y + 16 + 26 * (titleRows + lineCount), width - textInset[1] - textInset[0] + 5, 25);
                g.setColor(0x666666);
                g.fillRect(x + textInset[1] - 2, 1 + (y + 16 + 26 * (titleRows + lineCount)), width - textInset[1] - textInset[0] + 4, 24);
                g.setColor(0xFFFFFF);
                if (hintText != null) {
                    g.drawString(hintText, x + textInset[0], y + 16 + 26 * (titleRows + lineCount) + BaseScreen.textBaseline, 20);
                }
                g.drawString(inputText, x + textInset[1], y + 16 + 26 * (titleRows + lineCount) + BaseScreen.textBaseline, 20);
            }
        }

        if (itemCount > 0 && items != null) {
            if (selected >= 0 && selected < itemCount) {
                // The highlight covers the whole row of the selected item, inset 2 pixels from
                // each side of the box.
                Painter.fillHighlight(g, x + 2, y + 16 + 26 * (selected + titleRows + lineCount + inputRows), width - 4, 26);
            }
            for (int i = 0; i < itemCount; i++) {
                // Hidden items are drawn in grey but keep their row, so row positions never shift.
                if (items[i].visible) {
                    g.setColor(0xFFFF00);
                } else {
                    g.setColor(0x666666);
                }
                g.drawString(items[i].label, 120, y + 16 + 26 * (i + titleRows + lineCount + inputRows) + BaseScreen.textBaseline, 17);
            }
        }

        drawButtons(g);
        advanceScroll();
    }

    /**
     * On every fortieth tick (tick % 40 == 39) the window moves down four lines and wraps to the
     * top; with 10 lines, scrollTop goes 0, 4, 8, then 12 ≥ 10 resets to 0, and scrollEnd becomes
     * 4, 8, 10, 4.
     */
    private void advanceScroll() {
        if (scrolling && tick % 40 == 39) {
            scrollTop += 4;
            if (scrollTop >= lines.length) {
                scrollTop = 0;
            }
            if (scrollTop + 4 > lines.length) {
                scrollEnd = lines.length;
            } else {
                scrollEnd = scrollTop + 4;
            }
        }
        tick++;
    }

    /**
     * After this the dialog holds no items, text or images and cannot be painted or used again.
     */
    public final void release() {
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
        }
        itemCount = 0;
        selected = 0;
        items = null;
        title = null;
        hintText = null;
        inputText = null;
        // A dialog that never had text lines has none to clear.
        for (int i = 0; lines != null && i < lines.length; i++) {
            lines[i] = null;
        }
        lines = null;
        background = null;
        System.gc();
    }
}
