package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers shared by the screens: bars, frames, the selection highlight and small
 * arrows, all drawn with plain Graphics primitives.
 */
public final class Painter
{
    // bar rows (soft-key labels, list rows) are 24 pixels high
    private static final int BAR_HEIGHT = 24;

    /**
     * Dark bar behind soft-key labels and list rows.
     */
    public static final void drawHorizontalBar(Graphics g, int x, int y, int w)
    {
        g.setColor(0x0d3a78);
        g.fillRect(x, y, w, BAR_HEIGHT);
        g.setColor(0x5a8ed6);
        g.drawLine(x, y, x + w - 1, y);
    }

    /**
     * Bright bar: the selected row of a ScrollMenu, and the filled part of a progress bar.
     */
    public static final void drawSliderBar(Graphics g, int x, int y, int w)
    {
        if (w <= 0)
        {
            return;
        }
        g.setColor(0xff9900);
        g.fillRect(x, y, w, BAR_HEIGHT);
        g.setColor(0xffd27f);
        g.drawLine(x, y, x + w - 1, y);
    }

    /**
     * Filled frame with a white edge. Colour -1 (0xFFFFFFFF) draws the edge only, so it can be
     * drawn again over the content.
     */
    public static final void drawFrame(Graphics g, int x, int y, int w, int h, int color)
    {
        if (color != -1)
        {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        g.setColor(0xffffff);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Highlight behind the selected row.
     */
    public static final void fillHighlight(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(0xff9900);
        g.fillRect(x, y, w, h);
    }

    /**
     * Scroll position marker at a screen or box edge: dir 1 sits on a left edge and points right,
     * dir 0 sits on a right edge and points left. y is the marker centre.
     */
    public static final void drawScrollArrow(Graphics g, int x, int y, int dir)
    {
        g.setColor(0xffcc33);
        if (dir == 1)
        {
            g.fillTriangle(x, y - 5, x, y + 5, x + 6, y);
        }
        else
        {
            g.fillTriangle(x, y - 5, x, y + 5, x - 6, y);
        }
    }

    /**
     * Small 9x5 triangle whose tip is at the top (dir 2, up) or at the bottom (dir 0, down).
     * level 0..255 sets its brightness.
     */
    public static final void drawTriangle(Graphics g, int x, int y, int dir, int level)
    {
        if (level < 0)
        {
            level = 0;
        }
        if (level > 255)
        {
            level = 255;
        }
        g.setColor(level << 16 | (level >> 1) << 8);
        if (dir == 2)
        {
            g.fillTriangle(x, y, x - 4, y + 4, x + 4, y + 4);
        }
        else
        {
            g.fillTriangle(x - 4, y, x + 4, y, x, y + 4);
        }
    }

    /**
     * Box with a 2-pixel border. A fill of -1 leaves the inside untouched.
     */
    public static final void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill)
    {
        if (fill != -1)
        {
            g.setColor(fill);
            g.fillRect(x, y, w, h);
        }
        g.setColor(border);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * Strip of width w: the left cap at x, the right cap ending at x + w, and the middle image
     * tiled in between. A missing image is skipped.
     */
    public static final void drawBar(Graphics g, Image left, Image right, Image mid, int x, int y, int w)
    {
        int from = x;
        int to = x + w;
        if (left != null)
        {
            g.drawImage(left, x, y, Graphics.TOP | Graphics.LEFT);
            from += left.getWidth();
        }
        if (right != null)
        {
            to -= right.getWidth();
        }
        if (mid != null && mid.getWidth() > 0)
        {
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipWidth = g.getClipWidth();
            final int clipHeight = g.getClipHeight();
            g.clipRect(from, y, to - from, mid.getHeight());
            for (int i = from; i < to; i += mid.getWidth())
            {
                g.drawImage(mid, i, y, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        if (right != null)
        {
            g.drawImage(right, to, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Painter caches no images, so there is nothing to free; GameCanvas.resetData calls this with
     * the other releases.
     */
    public static final void release()
    {
        System.gc();
    }
}
