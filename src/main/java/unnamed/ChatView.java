/*
 * Shows a chat list panel of up to 30 entries with 发言 and 返回 buttons. Once the player stops using
 * it, the panel is kept scrolled to the newest entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class ChatView extends BaseScreen
{
	public PagedListPanel menu;
	public int idleTicks;

	public ChatView(Dance dance)
	{
		menu = new PagedListPanel();
		menu.setCapacity(30);
		menu.setPageInfo(0, 0);
		menu.setLeftButton(2408, "发言");
		menu.setRightButton(2409, "返回");
		menu.setBgColor(0x4169E1);
		menu.layoutStyle = 2;
	}

	/**
	 * Runs once per paint. After more than 200 paints with no event handled by the menu, the list
	 * jumps to its end. The negative check resets the counter if the increment ever wraps past
	 * Integer.MAX_VALUE.
	 */
	private void tick()
	{
		idleTicks++;
		if(idleTicks < 0)
		{
			idleTicks = 0;
		}
		if(idleTicks > 200)
		{
			idleTicks = 0;
			menu.scrollToEnd();
		}
	}

	public final boolean handleEvent(UiEvent event)
	{
		if(menu != null && menu.handleEvent(event))
		{
			idleTicks = 0;
			return true;
		}
		return false;
	}

	public final void paint(Graphics g)
	{
		if(menu != null)
		{	
			if(menu != null)
			{	
				tick();
				menu.paint(g);
			}
		}
	}

	public final void release()
	{
	}
}
