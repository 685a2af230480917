/*
 * Draws a dialog centered on a 240x320 screen. It stacks 26-pixel rows from the top: up to 7
 * header rows, an optional title line, a block of wrapped text and up to 5 selectable entries,
 * inside a 16-pixel margin. Each setter recomputes height and y from the current row counts. paint
 * draws every part and then calls tick, which advances the countdown, the title marquee and the
 * text scrolling or page flips once per paint. handleEvent moves the selection and posts type 5
 * events that carry command codes, entry ids or timeoutCode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultDialog extends Widget {
    public String text;
    /**
     * 0 means no title line, 1 a centered static line and 17 a scrolling one; paint treats any
     * value above 1 as scrolling.
     */
    public int textMode;
    
    public boolean countdownEnabled;
    
    /**
     * Absolute x positions at which header cells are right-aligned; addHeaderRow accepts rows only
     * once this is set and at least as long as the row.
     */
    public int[] columnOffsets;
    public String[][] headerRows;
    public byte headerRowCount;
    
    /**
     * setPages creates a single page, so flipping through pageIndex wraps back to it.
     */
    public String[][] pages;
    public int pageIndex;
    /**
     * Vertical pixel shift applied to the text lines; it goes negative as the text scrolls up.
     */
    public int pageOffset;
    public boolean paged;
    /**
     * Text rows given space in the layout: the current page's line count, capped at maxRows.
     */
    public int visibleRows;
    public int textX;
    public boolean autoPage;
    
    /**
     * Starts at 0 as the field default, so entry 0 is highlighted once entries exist; -1 makes the
     * next move select entry 0.
     */
    public int selectedIndex;
    public byte entryCount;
    public RoomInfo[] entries;
    public int timerState;
    public int secondsLeft;
    public int timeoutCode;
    public long lastTick;
    public Image background;
    /**
     * Cap on visible text rows; setPages only ever lowers it, so that all rows together total at
     * most 10.
     */
    public int maxRows;
    /**
     * Paint counter that drives the 40-frame pause before scrolling, the page flips and the title
     * marquee.
     */
    public int frameCount;

    public ResultDialog(int width) {
        maxRows = 5;
        countdownEnabled = true;

        // Clamping to 80 keeps the inner area (width minus 32) positive.
        if (width < 80) width = 80;
        this.width = width;

        int cw = BaseScreen.charWidth;
        // textX centers a grid of whole characters in the inner area: for width 192 and a
        // character width of 12, usable is 13 and textX is (192 - 156) >> 1 = 18.
        int usable = (width - 32) / cw;
        textX = (width - usable * cw) >> 1;
        // Centers the dialog on a 240-pixel-wide screen, so width 192 gives x 24.
        x = (240 - this.width) >> 1;

        // Fixed capacities are 5 entries and 7 header rows; adders ignore anything beyond them.
        entries = new RoomInfo[5];
        headerRows = new String[7][];
    }

    public final void setText(String s) {
        if (s != null) {
            text = s;
            textMode = 1;
            // Text wider than the inner area less 8 pixels of padding switches to scrolling mode
            // 17. A null argument keeps the old text but still relays out the dialog.
            if (TextWrapper.measureWidth(s) > width - 32 - 8) {
                textMode = 17;
            }
        }
        // Height is 26 pixels per row plus 32 for the margins, centered on a 320-pixel screen: 1
        // header, a title, 3 text rows and 2 entries give 7 * 26 + 32 = 214 and y = 53.
        height = (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + visibleRows) * 26 + 32;
        y = (320 - height) >> 1;
    }

    public final void setPages(String s) {
        if (s == null) return;

        pages = new String[1][];
        pages[0] = TextWrapper.wrap(s, width - 32);

        // The cap counts only the entries, headers and title present now, so call this after
        // adding them. With 3 entries, 2 headers and a title, 6 + 5 > 10, so maxRows drops to 4.
        // If the other rows already fill 10, one text row is still kept.
        if (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + maxRows > 10) {
            maxRows = (byte)(10 - entryCount - headerRowCount - (textMode > 0 ? 1 : 0));
            if (maxRows <= 0) maxRows = 1;
        }

        if (pages == null) return;

        // Text that fits shows all its lines without moving. Longer text shows maxRows lines and
        // scrolls, and frameCount is reset so the pause starts again.
        if (pages[0].length <= maxRows) {
            visibleRows = pages[0].length;
            paged = false;
        } else {
            visibleRows = maxRows;
            paged = true;
            frameCount = 0;
        }

        // Each call restarts at the first page with no offset and with autoPage off.
        autoPage = false;
        pageIndex = 0;
        pageOffset = 0;
        height = (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + visibleRows) * 26 + 32;
        y = (320 - height) >> 1;
    }

    public final void addHeaderRow(String[] items) {
        // A row is dropped without notice when columnOffsets is unset or too short, or when 7 rows
        // exist; the layout is recomputed either way.
        if (columnOffsets != null && columnOffsets.length >= items.length) {
            if (headerRowCount < 7) {
                headerRows[headerRowCount] = items;
                headerRowCount++;
            }
        }
        height = (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + visibleRows) * 26 + 32;
        y = (320 - height) >> 1;
    }

    public final void addEntry(int id, String name) {
        if (entryCount < 5) {
            entries[entryCount] = new RoomInfo(id, name, true);
            entryCount++;
        }
        height = (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + visibleRows) * 26 + 32;
        y = (320 - height) >> 1;
    }

    public final void addEntryWithValue(int id, String name, int value) {
        if (entryCount < 5) {
            entries[entryCount] = new RoomInfo(id, name, true);
            // value is kept in the entry's kind field.
            entries[entryCount].kind = value;
            entryCount++;
        }
        height = (entryCount + headerRowCount + (textMode > 0 ? 1 : 0) + visibleRows) * 26 + 32;
        y = (320 - height) >> 1;
    }

    /**
     * Moves the selection back, wrapping from 0 to the last entry and skipping entries whose
     * visible flag is false. From -1 it jumps to 0 without checking visibility. It returns the old
     * index.
     */
    private int selectPrevious() {
        int prev = selectedIndex;
        if (selectedIndex != -1) {
            do {
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = entryCount - 1;
                }
            } while (!entries[selectedIndex].visible);
        } else {
            selectedIndex = 0;
        }
        return prev;
    }

    /**
     * Mirror of selectPrevious that moves forward and wraps from the last entry to 0.
     */
    private int selectNext() {
        int prev = selectedIndex;
        if (selectedIndex != -1) {
            do {
                selectedIndex++;
                if (selectedIndex >= entryCount) {
                    selectedIndex = 0;
                }
            } while (!entries[selectedIndex].visible);
        } else {
            selectedIndex = 0;
        }
        return prev;
    }

    /**
     * state 1 starts the countdown in tick and makes handleEvent turn any key into timeoutCode.
     * lastTick is not reset here, so the first decrement can come on the next paint.
     */
    public final void setTimer(int state, int seconds, int code) {
        timerState = state;
        secondsLeft = seconds;
        timeoutCode = code;
    }

    // Runs the countdown and scrolls/flips the text pages.
    private void tick() {
        // Counts down once per second of wall time, checked on each paint; once below zero it
        // posts timeoutCode every second until timerState changes.
        if (countdownEnabled && timerState == 1 && System.currentTimeMillis() - lastTick >= 1000L) {
            lastTick = System.currentTimeMillis();
            secondsLeft--;
            if (secondsLeft < 0) {
                BaseScreen.postEvent(5, timeoutCode);
            }
        }

        // Nothing moves during the first 40 paints after frameCount is reset.
        if (frameCount > 40) {
            if (paged) {
                // Paged text scrolls up one pixel per paint.
                pageOffset--;
                // A page has scrolled out once 2 - pageOffset exceeds its height: 6 lines are 156
                // pixels, so this happens at pageOffset -155.
                if (pages != null && pages[pageIndex] != null && 2 - pageOffset > 26 * pages[pageIndex].length) {
                    // With autoPage off the same page scrolls again. With it on, the next page
                    // (wrapping) is sized and the pause restarts.
                    if (autoPage) {
                        pageIndex++;
                        pageIndex = pageIndex % pages.length;
                        if (pages[pageIndex].length <= maxRows) {
                            visibleRows = pages[pageIndex].length;
                            paged = false;
                        } else {
                            visibleRows = maxRows;
                            paged = true;
                        }
                        frameCount = 0;
                    }
                    // Restarting just below the clipped band makes the text roll in from the
                    // bottom.
                    pageOffset = 26 * maxRows - 1;
                }
            } else if (autoPage) {
                // Text that fits flips to the next page every 41 paints when autoPage is on.
                pageIndex++;
                pageIndex = pageIndex % pages.length;
                if (pages[pageIndex].length <= maxRows) {
                    visibleRows = pages[pageIndex].length;
                    paged = false;
                } else {
                    visibleRows = maxRows;
                    paged = true;
                }
                frameCount = 0;
            }
        }
        frameCount++;
    }

    public final boolean handleEvent(UiEvent evt) {
        // Type 2 events are keys: codes 3 or 13 move the selection back and 9 or 14 move it
        // forward. Codes 6 or 17 post the selected visible entry's userId, with the entry as data.
        if (evt.type == 2) {
            // While the countdown runs, any key posts timeoutCode and is consumed.
            if (timerState == 1) {
                BaseScreen.postEvent(5, timeoutCode);
                return true;
            }
            switch (evt.code) {
                case 3:
                case 13:
                    if (entryCount > 0) selectPrevious();
                    return true;
                case 6:
                case 17:
                    if (selectedIndex >= 0 && selectedIndex < entryCount && entries[selectedIndex].visible) {
                        BaseScreen.postEventWithData(5, entries[selectedIndex].userId, entries[selectedIndex]);
                    }
                    return true;
                case 9:
                case 14:
                    if (entryCount > 0) selectNext();
                    return true;
                default:
                    return false;
            }
        } else if (evt.type == 4) {
            // For codes 18 and 19 this posts leftCommand or rightCommand with the selected visible
            // entry, or null; a negative command posts nothing. Every type 4 event is consumed.
            if (timerState == 1) {
                BaseScreen.postEvent(5, timeoutCode);
                return true;
            }
            if (evt.code == 18) {
                if (leftCommand >= 0) {
                    BaseScreen.postEventWithData(5, leftCommand,
                        selectedIndex >= 0 && selectedIndex < entryCount && entries[selectedIndex].visible ? entries[selectedIndex] : null);
                }
            } else if (evt.code == 19) {
                if (rightCommand >= 0) {
                    BaseScreen.postEventWithData(5, rightCommand,
                        selectedIndex >= 0 && selectedIndex < entryCount && entries[selectedIndex].visible ? entries[selectedIndex] : null);
                }
            }
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (background != null) {
            // Anchor 20 is TOP|LEFT; 17 below is TOP|HCENTER and 24 is TOP|RIGHT.
            g.drawImage(background, 0, 0, 20);
        }

        Painter.drawFrame(g, x, y, width, height, bgColor);

        if (text != null && textMode > 0) {
            g.setColor(0xFFFF00);
            if (textMode > 1) {
                if (text != null) {
                    // The clip is saved so the marquee's one-row clip does not limit later
                    // drawing.
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    g.setClip(x + 16 + 4, 26 * headerRowCount + y + 16, width - 32 - 8, 26);
                    // The marquee drops one leading character every 10 paints and cycles through
                    // length + 1 offsets, the last showing an empty line, so a 20-character text
                    // repeats every 210 paints.
                    g.drawString(text.substring(frameCount / 10 % (text.length() + 1)),
                               x + 16 + 4, 26 * headerRowCount + y + 16 + BaseScreen.textBaseline, 20);
                    g.setClip(clipX, clipY, clipW, clipH);
                }
            } else if (textMode > 0 && text != null) {
                g.drawString(text, x + (width >> 1), 26 * headerRowCount + y + 16 + BaseScreen.textBaseline, 17);
            }
        }

        g.setColor(0xFFFFFF);
        if (columnOffsets != null && headerRows != null && headerRowCount > 0) {
            for (int i = 0; i < headerRowCount; i++) {
                if (headerRows[i] != null) {
                    for (int j = headerRows[i].length - 1; j >= 0; j--) {
                        // Header cells are right-aligned at the absolute columnOffsets positions,
                        // not shifted by x.
                        g.drawString(headerRows[i][j], columnOffsets[j],
                                   26 * i + y + 16 + BaseScreen.textBaseline, 24);
                    }
                }
            }
        }

        if (pages != null && visibleRows > 0) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            // The clip hides lines that pageOffset moves outside the text band, which is 26 *
            // visibleRows - 1 pixels tall.
            g.setClip(x, 26 * (headerRowCount + (textMode > 0 ? 1 : 0)) + y + 16, width, 26 * visibleRows - 1);
            for (int i = pages[pageIndex].length - 1; i >= 0; i--) {
                if (pages[pageIndex][i] != null) {
                    g.drawString(pages[pageIndex][i], x + textX,
                               26 * (headerRowCount + (textMode > 0 ? 1 : 0) + i) + y + 16 + BaseScreen.textBaseline + pageOffset, 20);
                }
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }

        if (entries != null && entryCount > 0) {
            if (selectedIndex >= 0 && selectedIndex < entryCount) {
                // The highlight sits behind the selected entry's row, which comes after the
                // header, title and text rows.
                Painter.fillHighlight(g, x + 2,
                                 26 * (selectedIndex + (textMode > 0 ? 1 : 0) + headerRowCount + visibleRows) + y + 16,
                                 width - 4, 26);
            }
            for (int i = 0; i < entryCount; i++) {
                // Entries whose visible flag is false are still listed, in grey.
                if (entries[i].visible) {
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(0x666666);
                }
                g.drawString(entries[i].label, x + (width >> 1),
                           26 * (i + (textMode > 0 ? 1 : 0) + headerRowCount + visibleRows) + y + 16 + BaseScreen.textBaseline, 17);
            }
        }

        drawButtons(g);
        // Animation advances once per paint, so its speed follows the repaint rate.
        tick();
    }

    /**
     * Drops references to the text, layout arrays, entries and background, then requests a garbage
     * collection.
     */
    public final void release() {
        text = null;
        columnOffsets = null;
        headerRows = null;
        pages = null;
        entries = null;
        background = null;
        System.gc();
    }
}
