/*
 * Draws a framed panel with an optional title and a body of wrapped lines, shown one page at a
 * time. Callers set boxX and boxY, then call setSize, setText and wrapText. setText measures
 * against boxWidth, and both setSize and setText recompute pageSize from the current height and
 * titleMode. handleEvent pages the body and turns the two soft keys into command events. paint
 * draws the frame, a scroll indicator chosen by mode, the title, the visible lines and the
 * buttons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScrollBox extends BaseScreen
{
    public int boxX, boxY, boxWidth, boxHeight;
    public int scrollOffset;
    public int pageSize;
    /**
     * Picks the indicator in paint: 1 draws triangles under a taller frame, 2 a bar with a
     * 25-pixel thumb, 3 upIcon and 4 a scroll arrow. Other values draw none.
     */
    public int mode;   
    public String text;  
    /**
     * 0 means no title, 1 a centred title and 17 a scrolling one. Any value above 1 scrolls, and
     * any value above 0 reserves a title row.
     */
    public int titleMode;

    public static int colorHighlight = 0xFFFF40;
    public static int colorText = 0xFFFFFF;    
    public static byte lineGap = 2;

    public String[] wrappedLines;
    public int totalLines;
    public Image upIcon;
    public Image background; 
    public int tick;
    
    public final void setSize(int width, int height)
    {
        boxWidth = width;
        boxHeight = height;

        // Visible body rows are the height minus 8 of padding, minus a title row when one exists,
        // divided by the row pitch. For example, height 100, lineHeight 12, lineGap 2:
        // (100-8-16)/14 = 5.
        pageSize = (boxHeight - 8 - (titleMode > 0 ? lineHeight + 2 * lineGap : 0)) / (lineHeight + lineGap);
    }
    
    public final void setText(String title)
    {
        if (title != null)
        {
            text = title;
            titleMode = 1;
            
            // A title wider than boxWidth-24 gets titleMode 17, which paint() scrolls as a
            // marquee. Otherwise the title is drawn centred. Null text keeps the old title but
            // still recomputes pageSize.
            if (TextWrapper.measureWidth(title) > (boxWidth - 16) - 8)
            {
                titleMode = 17;
            }
        }

        pageSize = (boxHeight - 8 - (titleMode > 0 ? lineHeight + 2 * lineGap : 0)) / (lineHeight + lineGap);
    }
            
    public final void wrapText(final String text)
    {
        if (text == null)
        {
            return;
        }
                
        // The wrap width leaves 4 pixels of margin on each side, plus 4 more for an indicator in
        // modes above 1, so width 200 in mode 2 wraps at 188. A null result keeps the previous
        // totalLines.
        wrappedLines = TextWrapper.wrap(text, boxWidth - 8 - (mode > 1 ? 4 : 0));

        if (wrappedLines != null)
        {
            totalLines = wrappedLines.length;
        }
    }

    public final boolean handleEvent(UiEvent event)
    {
        if (event.type == 2)
        {
            switch (event.code)
            {
                case 13:
                case 3:
                    // Offsets move in whole pages from 0. With pageSize 5 and 12 lines, down goes
                    // 0, 5, 10 and stops because 15 is not below 12. Up moves only when a full
                    // page lies before the offset.
                    if (scrollOffset - pageSize >= 0)
                    {
                        scrollOffset -= pageSize;
                    }
                    break;

                case 14:
                case 9:
                    if (scrollOffset + pageSize < totalLines)
                    {
                        scrollOffset += pageSize;
                    }
                    break;
            }

            return true;
        }
        else if (event.type == 4)
        {
            // Codes 18 and 19 post the left or right command as a type 5 event, and a negative
            // command posts nothing. Every type 4 event is consumed, as is every type 2 event
            // above.
            if (event.code == 18)
            {
                if (leftCommand >= 0)
                {
                    postEvent(5, leftCommand);
                }
            }
            else if (event.code == 19)
            {
                if (rightCommand >= 0)
                {
                    postEvent(5, rightCommand);
                }
            }

            return true;
        }

        return false;
    }

    public final void paint(Graphics g)
    {        
        if (background != null)
        {
            g.drawImage(background, 0, 0, 0x14);
        }

        // Mode 1 draws the frame 15 pixels taller to hold the triangles drawn at boxY + boxHeight
        // and 5 pixels below it.
        Painter.drawFrame(g, boxX, boxY, boxWidth, mode == 1 ? boxHeight + 15 : boxHeight, bgColor);

        switch (mode)
        {
            case 4:
                // While more lines follow, the offset is scrollOffset × (boxHeight - 25) /
                // totalLines; on the last page it is pinned to boxHeight - 25. With height 100 and
                // 30 lines, offset 10 gives 10 × 75 / 30 = 25. Modes 2 and 3 use the same fraction
                // from a different starting y.
                Painter.drawScrollArrow(g, boxX + boxWidth - 2, ((boxY + 4) + lineHeight) + ((scrollOffset + pageSize) < totalLines ? (scrollOffset * (boxHeight - 25)) / totalLines : boxHeight - 25), 0);
                break;

            case 2:
                g.setColor(0);
                g.drawRect((boxX + boxWidth - 4) - 1, (boxY + 4), 5, boxHeight + 1);
                g.setColor(0xFF6600);
                g.fillRect((boxX + boxWidth) - 4, (boxY + 4) + 1 + ((scrollOffset + pageSize) < totalLines ? (scrollOffset * (boxHeight - 25)) / totalLines : boxHeight - 25), 4, 25);
                break;

            case 3:
                if (upIcon != null)
                {
                    g.drawImage(upIcon, (boxX + boxWidth) - 2, boxY + ((scrollOffset + pageSize) < totalLines ? (scrollOffset * (boxHeight - 25)) / totalLines : boxHeight - 25), Graphics.TOP | Graphics.RIGHT);
                }
                break;

            case 1:
                if (scrollOffset != 0)
                {
                    // Triangle values scale to 0 to 255. With 20 lines at offset 5, the upper one
                    // gets 15 × 255 / 20 = 191 and the lower one 6 × 255 / 20 = 76.
                    Painter.drawTriangle(g, 120, boxY + boxHeight, 2, (scrollOffset + pageSize) < totalLines ? ((totalLines - scrollOffset) * 255) / totalLines : 0);
                }

                if ((scrollOffset + pageSize) < totalLines)
                {
                    Painter.drawTriangle(g, 120, (boxY + boxHeight) + 5, 0, (scrollOffset + pageSize) < totalLines ? ((scrollOffset + 1) * 255) / totalLines : 255);
                }
                break;
                
            default:
                break;
        }

        if (titleMode > 1)
        {
            if (text != null)
            {
                g.setColor(colorHighlight);

                final int clipX = g.getClipX();
                final int clipY = g.getClipY();
                final int clipWidth = g.getClipWidth();
                final int clipHeight = g.getClipHeight();
                g.setClip(boxX + 8, boxY + 4, boxWidth - 16, 26);
                // Every 10 frames one more leading character is dropped. For ABC the title shows
                // ABC, BC, C, then nothing, and after 40 frames it starts over, because the
                // modulus is length + 1.
                final String shown = text.substring(tick / 10 % (text.length() + 1));
                g.drawString(shown, boxX + 8, (boxY + 4) + textBaseline, Graphics.TOP | Graphics.LEFT);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
        else if (titleMode > 0)
        {
            if (text != null)
            {
                g.setColor(colorHighlight);
                g.drawString(text, boxX + (boxWidth >> 1), (boxY + 4) + textBaseline, Graphics.TOP | Graphics.HCENTER);
            }
        }

        if (wrappedLines != null && totalLines != 0)
        {
            // Rows run from the last visible one upward, skipping indices past totalLines on a
            // short final page. Row y is boxY + 4 + (lineHeight + lineGap) × row, plus a title row
            // of lineHeight + 2 × lineGap when titleMode > 0.
            for (int i = (scrollOffset + pageSize) - 1; i >= scrollOffset; i--)
            {
                if (i >= totalLines)
                {
                    continue;
                }
                
                    g.setColor(colorText);
                    g.drawString(wrappedLines[i], boxX + 4, (((lineHeight + lineGap) * (i - scrollOffset)) + boxY + 4) + (titleMode > 0? lineHeight + 2 * lineGap: 0), Graphics.TOP | Graphics.LEFT);
            }

            // The second frame, the buttons and the frame counter are handled only when there are
            // body lines, so the marquee stands still on an empty body.
            Painter.drawFrame(g, boxX, boxY, boxWidth, mode == 1 ? boxHeight + 15 : boxHeight, 0xFFFFFFFF);
            drawButtons(g);
            tick = tick + 1;
        }
    }
    
    public final void release()
    {
        text = null;

        for (int i = 0; i < totalLines; i++)
        {
            wrappedLines[i] = null;
        }

        wrappedLines = null;
        background = null;
        System.gc();
    }
}
