/*
 * Draws a paged list of coloured labels with a highlighted cursor row, a scrollbar and an optional
 * icon for the selected item. It uses the item, cursor and paging state inherited from
 * PagedListPanel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu extends PagedListPanel
{
	public int iconX;
	public int iconY = 78;
	public Image icons[];

	public ScrollMenu()
	{
		iconX = 130;
		rowsPerPage = 8;
		icons = new Image[10];
	}

	public final void setIconPosition(int x, int y)
	{
		iconX = x;
		iconY = y;
	}

	public final void addItem(int kind, String text, String label, int command, int color, Image icon)
	{
		addItems(text, kind, label, command, color);
		// The icon goes into slot newItemCount - 1 of the ten-slot array, so counts above 10 store
		// no icon.
		if(newItemCount > 10)
		{
			return;
		}
		if(icon != null)
		{
			icons[newItemCount - 1] = icon;
		}
	}

	public final void paint(Graphics g)
	{
		int remaining = itemCount - topIndex;
		// Background bars are drawn for every row of the page, even when fewer items remain.
		for(int i = 0; i < rowsPerPage; i++)
		{
			Painter.drawHorizontalBar(g, x + 5, (y + 7) + i * 24, 96);
		}

		if(remaining > rowsPerPage)
		{
			remaining = rowsPerPage;
		}
		for(int i = 0; i < remaining; i++)
		{
			if(cursor == i)
			{
				Painter.drawSliderBar(g, x + 5, (y + 7) + i * 24, 96);
				g.setColor(items[topIndex + i].id);
				g.drawString(items[topIndex + i].label, x + 15, (y + 7 + i * 24) + BaseScreen.textBaseline, 20);
			} else
			{
				g.setColor(items[topIndex + i].id);
				g.drawString(items[topIndex + i].label, x + 12, (y + 7 + i * 24) + BaseScreen.textBaseline, 20);
			}
		}

		drawButtons(g);
		Painter.drawHorizontalBar(g, 50, 296, 140);
		// Scales the selected item's 1-based position over 26 * rowsPerPage - 8 pixels. With 8
		// rows and item 4 of 16, the thumb sits at y + 8 + 200 * 4 / 16 = y + 58. The fallback
		// divisor avoids division by zero on an empty list.
		paintScrollbar(g, (y + 8) + (26 * rowsPerPage - 8) * (topIndex + cursor + 1) / (itemCount <= 0 ? topIndex + cursor + 1 : itemCount));
		if(icons[topIndex + cursor] != null)
		{
			g.drawImage(icons[topIndex + cursor], iconX, iconY, 20);
		}
	}
}
