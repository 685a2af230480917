package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws digit strings with a SpriteSheet whose sprites are the digits 0 to 9.
 */
public final class NumberPainter
{
    public static SpriteSheet font;
    public static int spacing;
    public static int firstIndex;

    /**
     * gap is the space in pixels between digits, first the sprite index of digit 0.
     */
    public static final void setFont(SpriteSheet sheet, int gap, int first)
    {
        font = sheet;
        spacing = gap;
        firstIndex = first;
    }

    /**
     * anchor is Graphics.LEFT (4), RIGHT (8) or HCENTER (1); y is the top of the digits.
     */
    public static final void drawString(Graphics g, String digits, int x, int y, int anchor)
    {
        if (font == null || digits == null)
        {
            return;
        }
        // characters other than 0-9 (a minus sign) take no room and are not drawn
        int width = 0;
        for (int i = 0; i < digits.length(); i++)
        {
            if (digits.charAt(i) >= '0' && digits.charAt(i) <= '9')
            {
                width += font.getSpriteWidth(firstIndex + digits.charAt(i) - '0') + spacing;
            }
        }
        if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= width;
        }
        else if ((anchor & Graphics.HCENTER) != 0)
        {
            x -= width >> 1;
        }
        for (int i = 0; i < digits.length(); i++)
        {
            if (digits.charAt(i) < '0' || digits.charAt(i) > '9')
            {
                continue;
            }
            final int index = firstIndex + digits.charAt(i) - '0';
            font.drawSprite(g, index, x, y);
            x += font.getSpriteWidth(index) + spacing;
        }
    }
}
