/*
 * Shows up to four child screens as a strip of tiles, with the selected one centred and its
 * neighbours at each side. The selected child gets events first and is painted over the strip.
 * Left and right keys move the selection past locked slots, start the shared music and set flags
 * for an arrow nudge and tile wobble, which updateSpin advances once per paint. The constructor
 * only loads images kept in statics; widgets are added with addWidget and padded with
 * fixWidgetCount before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.Dance;

public final class TabCarousel extends BaseScreen
{
    public BaseScreen[] widgets = new BaseScreen[4];
    public byte[] widgetIds = new byte[4];
    /**
     * Locked slots are skipped when stepping, so at least one slot below widgetCount must stay
     * unlocked or the step loop never ends.
     */
    public boolean[] widgetLocked = new boolean[4];
    public int selected;
    public int widgetCount;    
    public boolean goingLeft, goingRight, arrowNudged, wobbleLeft, wobbleRight, tileShiftedLeft, tileShiftedRight;

    public static MidiPlayer sharedMusic;
    public static Image imgLeftCap, imgRightCap, imgCenter, imgSide;

    public TabCarousel(Dance midlet)
    {
        if (GameCanvas.tileImages == null)
        {
            GameCanvas.loadTileImages();
        }

        if (imgLeftCap == null)
        {
            imgLeftCap = ByteUtil.loadImage("Cl");
        }
        if (imgRightCap == null)
        {
            imgRightCap = ByteUtil.loadImage("Cr");
        }
        if (imgCenter == null)
        {
            imgCenter = ByteUtil.loadImage("Cm");
        }
        if (imgSide == null)
        {
            imgSide = ByteUtil.loadImage("sidel");
        }
    }

    public final void onHide()
    {
    }
    
    /**
     * Entries past the fourth are dropped silently. The id is stored as a byte and later indexes
     * GameCanvas.tileImages.
     */
    public final void addWidget(BaseScreen widget, int id)
    {
        if (widgetCount < 4)
        {
            widgets[widgetCount] = widget;
            widgetIds[widgetCount] = (byte) id;
            widgetCount += 1;
        }
    }

    /**
     * paint places a neighbour at 80 × ((i - selected + 1) % widgetCount) + 41. With two widgets,
     * the right neighbour gives 2 % 2 = 0 and lands on the left at 41. Copied to four slots, it
     * gives 2 % 4 = 2, so x = 201. One widget becomes three copies for the same reason, and other
     * counts are left as they are.
     */
    public final void fixWidgetCount()
    {
        if (widgetCount == 1)
        {
            widgetCount = 3;
            widgets[1] = widgets[0];
            widgets[2] = widgets[0];
            widgetIds[1] = widgetIds[0];
            widgetIds[2] = widgetIds[0];
            return;
        }

        if (widgetCount == 2)
        {
            widgetCount = 4;
            widgets[2] = widgets[0];
            widgets[3] = widgets[1];
            widgetIds[2] = widgetIds[0];
            widgetIds[3] = widgetIds[1];
        }
    }

    /**
     * Locks every slot but the selected one, so a left or right step loops round, lands on the
     * same slot again and calls its onShow.
     */
    public final void markUnfocused()
    {
        for (int i = 0; i < widgetCount; i++)
        {
            if (selected != i)
            {
                widgetLocked[i] = true;
            }
        }
    }

    public final void clearFocus()
    {
        for (int i = 0; i < widgetCount; i++)
        {
            widgetLocked[i] = false;
        }
    }

    /**
     * Stores index without checking its range or lock, calls onShow on the new child and returns
     * the previous one. When the current selection is out of range, nothing changes and null is
     * returned.
     */
    public final BaseScreen selectWidget(int index)
    {
        if (selected >= 0 && selected < widgetCount)
        {
            BaseScreen oldWidget = widgets[selected];
            selected = index;

            if (widgets[selected] != null)
            {
                widgets[selected].onShow();
            }

            return oldWidget;
        }
        else
        {
            return null;
        }
    }
    
    private void stepLeft()
    {
        // Moves at least one slot, wrapping from 0 to widgetCount - 1, and keeps going while the
        // slot is locked.
        do
        {
            selected--;

            if (selected < 0)
            {
                selected = widgetCount - 1;
            }
        }
        while (widgetLocked[selected]);

        if (widgets[selected] != null)
        {
            widgets[selected].onShow();
        }
    }
    
    private void stepRight()
    {
        do
        {
            selected = selected + 1;

            if (selected >= widgetCount)
            {
                selected = 0;
            }
        }
        while (widgetLocked[selected]);

        if (widgets[selected] != null)
        {
            widgets[selected].onShow();
        }
    }

    /**
     * When the selected child consumes the event, the carousel does not move.
     */
    public final boolean handleEvent(UiEvent event)
    {
        if (selected >= 0 && selected < widgetCount && widgets[selected] != null && widgets[selected].handleEvent(event))
        {
            return true;
        }

        // Only type 2 is handled here: codes 15 and 5 step left, 16 and 7 step right, and every
        // other code returns false.
        if (event.type == 2)
        {
            switch (event.code)
            {
                case 15:
                case 5:
                    arrowNudged = true;
                    goingLeft = true;
                    wobbleLeft = true;
                    stepLeft();
                    playSharedMusic();
                    return true;

                case 16:
                case 7:
                    arrowNudged = true;
                    goingRight = true;
                    wobbleRight = true;
                    stepRight();
                    playSharedMusic();
                    return true;

                default:
                    break;
            }

            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs once per paint. The arrow nudge lasts one frame. wobbleLeft shifts the tile -2, then +2,
     * then 0, and wobbleRight does +2, -2, 0.
     */
    private void updateSpin()
    {
        if (arrowNudged)
        {
            arrowNudged = false;
            goingLeft = false;
            goingRight = false;
        }
        else
        {
            // Reached only when a direction is set without the nudge flag; it re-arms the nudge
            // for the next frame.
            if (goingLeft || goingRight)
            {
                arrowNudged = true;
            }
        }

        // If both wobbles are pending, the left one runs to its end first, and the right one then
        // starts from an unshifted tile.
        if (wobbleLeft)
        {
            if (!tileShiftedLeft && !tileShiftedRight)
            {
                tileShiftedLeft = true;
            }
            else
            {
                if (tileShiftedLeft && !tileShiftedRight)
                {
                    tileShiftedLeft = false;
                    tileShiftedRight = true;
                }
                else
                {
                    wobbleLeft = false;
                    tileShiftedLeft = false;
                    tileShiftedRight = false;
                }
            }
        }
        else
        {
            if (wobbleRight)
            {
                if (!tileShiftedLeft && !tileShiftedRight)
                {
                    tileShiftedRight = true;
                }
                else
                {
                    if (!tileShiftedLeft && tileShiftedRight)
                    {
                        tileShiftedLeft = true;
                        tileShiftedRight = false;
                    }
                    else
                    {
                        wobbleRight = false;
                        tileShiftedLeft = false;
                        tileShiftedRight = false;
                    }
                }
            }
        }
    }

    public final void paint(Graphics g)
    {        
        if (GameCanvas.background != null)
        {
            g.drawImage(GameCanvas.background, 0, 0, 20);
        }

        Painter.drawBar(g, imgLeftCap, imgRightCap, imgCenter, 0, 2, 240);
        g.drawImage(GameCanvas.tabImage, 120, 3, 17);

        if (widgetIds != null)
        {
            // Draws slots selected - 1 to selected + 1; neighbours wrap by adding widgetCount, so
            // slot -1 means the last slot. Anchor 33 is HCENTER | BOTTOM, so each tile's bottom
            // centre sits at y 34.
            for (int i = selected - 1; i <= selected + 1; i++)
            {
                if (i == selected)
                {
                    // The centre tile sits at x 120, shifted 2 pixels by the current wobble phase.
                    g.drawImage(GameCanvas.tileImages[widgetIds[i]], 120 + (tileShiftedLeft ? -2 : tileShiftedRight ? 2 : 0), 34, 33);
                }
                else
                {
                    g.drawImage(GameCanvas.tileImages[widgetIds[(i + widgetCount) % widgetCount]], 80 * ((i - selected + 1) % widgetCount) + 40 + 1, 34, 33);
                }
            }
        }

        // Each side arrow moves 2 pixels outward on the frame after a key press in its direction.
        g.drawImage(GameCanvas.sideImage, arrowNudged && goingLeft ? -4 : -2, 12, 20);
        g.drawImage(imgSide, arrowNudged && goingRight ? 224 : 222, 12, 20);
        // Advanced after drawing, so the state set by a key press shows on the first paint after
        // it.
        updateSpin();

        if (selected >= 0 && selected < widgetCount && widgets[selected] != null)
        {
            widgets[selected].paint(g);
        }
    }
       
    /**
     * Starts the music only when it exists and is not already playing, so repeated presses do not
     * restart it.
     */
    private static void playSharedMusic()
    {
        if (sharedMusic != null && !sharedMusic.isPlaying())
        {
            sharedMusic.start();
        }
    }
    
    public final void release()
    {
        // Slots repeated by fixWidgetCount have release() called once per slot. Afterwards the
        // arrays are null, so handleEvent() and paint() must not run.
        for (int i = 0; i < 4; i++)
        {
            if (widgets[i] != null)
            {
                widgets[i].release();
            }

            widgets[i] = null;
        }

        widgets = null;
        widgetIds = null;
        widgetLocked = null;
        System.gc();
    }
}
