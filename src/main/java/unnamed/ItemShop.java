/*
 * Shows the item shop as a scroll menu that is filled from the server. onShow sends a shop-list
 * request built from selectedIndex, mode and the title text, then starts a progress bar. The 644
 * reply arrives as a type-6 event and rebuilds the menu rows, stops the bar and sets itemsLoaded,
 * so later shows do not ask again. Every event goes to the current screen, the menu, before this
 * class looks at it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * 道具商店界面
 */
public final class ItemShop extends BaseScreen
{
	public ScrollMenu menu;
	public BaseScreen currentScreen;
	public int selectedIndex;
	public int mode;
	public boolean itemsLoaded = false;

	public ItemShop(Dance midlet)
	{
		this.menu = new ScrollMenu();
		this.menu.setCapacity(12);
		this.menu.setLeftButton(0, "");
		this.menu.setRightButton(125, "返回");
		this.menu.setIconPosition(100, 60);
		this.menu.layoutStyle = 1;
		this.currentScreen = this.menu;
		this.mode = 1;
		this.selectedIndex = 0;
	}

	public final void onShow()
	{
		if (!this.itemsLoaded)
		{
			ShopListRequest req = new ShopListRequest();
			req.setItem(this.selectedIndex, this.mode, Dance.titleText);
			Dance.getGameCanvas().sendMessage(req);
			// The bar is started with code 130 while the list reply is awaited.
			ProgressBar.getInstance().start(30000, 130);
		}
	}

	public final boolean handleEvent(UiEvent msg)
	{
		// Only events the menu leaves unhandled reach onItemList, and only those of type 6.
		if (this.currentScreen != null && this.currentScreen.handleEvent(msg))
			return true;
		switch (msg.type)
		{
		case 6: return this.onItemList(msg);
		default: return false;
		}
	}

	private boolean onItemList(UiEvent msg)
	{
		switch (msg.code)
		{
		case 644:
		{
			ShopListReply resp = (ShopListReply) msg.payload;
			if (resp.result == 0) // 无错误
			{
				this.menu.clearItems();
				// Each entry reads: description, price as gPrices G / mPrices M, then level and
				// days. For example, gPrices 100 and mPrices 5 give "价格：100G/5M".
				for (int i = 0; i < resp.count; i++)
				{
					StringBuffer sb = new StringBuffer();
					sb.append(resp.descriptions[i]);
					sb.append("\n价格：");
					sb.append(resp.gPrices[i]);
					sb.append("G/");
					sb.append(resp.mPrices[i]);
					sb.append("M\n等级：");
					sb.append(resp.levels[i]);
					sb.append("\n有效期：");
					sb.append(resp.days[i]);
					sb.append("天");
					// Each row is keyed by the item id, titled with the item name, and carries the
					// built text; 2257 and white are passed for every entry.
					this.menu.addItem(resp.ids[i], sb.toString(), resp.names[i], 2257, 0xFFFFFF, null);
				}
			}
			ProgressBar.getInstance().reset();
			// This is set even when result is nonzero, so onShow does not ask again.
			this.itemsLoaded = true;
			return true;
		}
		default: return false;
		}
	}

	public final void paint(Graphics g)
	{
		if (this.currentScreen != null)
			this.currentScreen.paint(g);
	}

	public final void release()
	{
		this.menu = null;
		System.gc();
	}
}
