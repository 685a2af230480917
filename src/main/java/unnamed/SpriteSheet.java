/*
 * Divides one image into up to spriteCount rectangles, each kept as x, y, width and height, and
 * draws a chosen one by clipping. addSprite fills the slots in call order. The size getters and
 * drawSprite read them by index, which must lie between 0 and spriteCount - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    private Image image;
    public int spriteCount;
    private int addedCount;
    private int[][] rects;

    public SpriteSheet(Image sheetImage, int count)
    {
        spriteCount = count;
        rects = new int[count][4];
        addedCount = 0;
        image = sheetImage;
    }

    /**
     * Fills the next free slot, using the whole image when width or height is zero or less.
     * Returns whether room remains: with count 2 the first call gives true and the second false,
     * and later calls store nothing and return false.
     */
    public final boolean addSprite(int x, int y, int width, int height)
    {
        if (addedCount < spriteCount)
        {
            if (width <= 0 || height <= 0)
            {
                // With no image, a 1×1 image is created and the slot's rectangle stays all zero,
                // yet the slot still counts as filled.
                if (image == null)
                {
                    image = Image.createImage(1, 1);
                }
                else
                {
                    rects[addedCount][0] = 0;
                    rects[addedCount][1] = 0;
                    rects[addedCount][2] = image.getWidth();
                    rects[addedCount][3] = image.getHeight();
                }
            }
            else
            {
                rects[addedCount][0] = x;
                rects[addedCount][1] = y;
                rects[addedCount][2] = width;
                rects[addedCount][3] = height;
            }
            addedCount++;
        }

        if (addedCount < spriteCount)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final int getSpriteWidth(int index)
    {
        // A zero width marks a slot that was never filled, so the image width is used instead.
        if (rects[index][2] == 0)
        {
            return image.getWidth();
        }
        else
        {
            return rects[index][2];
        }
    }

    public final int getSpriteHeight(int index)
    {
        if (rects[index][2] == 0)
        {
            return image.getHeight();
        }
        else
        {
            return rects[index][3];
        }
    }
    
    public final void drawSprite(Graphics g, int index, int x, int y)
    {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        
        // Clips to the sprite's size at (x, y) and offsets the image so the rectangle's corner
        // lands there. For example, rect (32, 0, 16, 16) drawn at (10, 20) places the image at
        // (-22, 20) and shows only its columns 32 to 47. A zero-size slot clips everything away.
        g.setClip(x, y, rects[index][2], rects[index][3]);
        g.drawImage(image, x - rects[index][0], y - rects[index][1], Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
