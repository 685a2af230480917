/*
 * Shows a centered menu of up to nine items under an optional title on a 240 by 320 screen. Adding
 * a title or item grows the width to fit the widest text plus 32 pixels, and resizes and recenters
 * the frame. Navigation wraps and skips disabled items, and choosing an item posts a type-5 event
 * with the item's userId and the item itself. The shared key sound plays on every move and choice
 * when it is set and not already playing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Widget
{
	public byte itemCount;
	public RoomInfo[] items;
	public int selectedIndex = 0;
	public String title;
	public Image background;
	public boolean hasTitle;
	public static MidiPlayer keySound;

	public MenuScreen()
	{
		// Capacity is nine; addItem and addTaggedItem drop any item beyond that.
		this.items = new RoomInfo[9];
	}

	public static void setKeySound(final MidiPlayer player) {
		MenuScreen.keySound = player;
	}

	public final void setTitle(final String text) {
		this.title = text;
		this.hasTitle = true;
		// The title takes one 26-pixel row on top of the item rows. For 3 items and a title: 4 *
		// 26 + 32 = 136.
		this.height = (this.itemCount + (this.hasTitle ? 1 : 0)) * 26 + 32;
		final int textWidth = TextWrapper.measureWidth(text);
		// The width only grows; shorter text never narrows the frame.
		this.width = ((textWidth + 32 > this.width) ? (textWidth + 32) : this.width);
		this.x = 240 - this.width >> 1;
		this.y = 320 - this.height >> 1;
	}

	public final void addItem(final int id, final String label) {
		if (this.itemCount < 9) {
			this.items[this.itemCount] = new RoomInfo(id, label, true);
			++this.itemCount;
		}
		this.height = (this.itemCount + (this.hasTitle ? 1 : 0)) * 26 + 32;
		final int textWidth = TextWrapper.measureWidth(label);
		this.width = ((textWidth + 32 > this.width) ? (textWidth + 32) : this.width);
		this.x = 240 - this.width >> 1;
		this.y = 320 - this.height >> 1;
	}

	public final void addTaggedItem(final int id, final String label, final int kind, final String name) {
		if (this.itemCount < 9) {
			this.items[this.itemCount] = new RoomInfo(id, label, true);
			this.items[this.itemCount].kind = kind;
			if (name != null) {
				this.items[this.itemCount].name = name;
			}
			++this.itemCount;
		}
		this.height = (this.itemCount + (this.hasTitle ? 1 : 0)) * 26 + 32;
		final int textWidth = TextWrapper.measureWidth(label);
		this.width = ((textWidth + 32 > this.width) ? (textWidth + 32) : this.width);
		this.x = 240 - this.width >> 1;
		this.y = 320 - this.height >> 1;
	}

	public final void setItemLabel(final int index, final String label) {
		if (index >= 0 && index < this.itemCount) {
			this.items[index].label = label;
		}
	}

	public final void disableItem(final int index) {
		if (index >= 0 && index < this.itemCount) {
			this.items[index].visible = false;
		}
	}

	public final void enableItem(final int index) {
		if (index >= 0 && index < this.itemCount) {
			this.items[index].visible = true;
		}
	}

	/**
	 * Width, position, title text and the items array are kept, so a reused menu stays at least as
	 * wide as before.
	 */
	public final void clear() {
		for (int i = 0; i < this.itemCount; ++i) {
			this.items[i] = null;
		}
		this.itemCount = 0;
		this.selectedIndex = 0;
		this.hasTitle = false;
		System.gc();
	}

	/**
	 * Steps back and wraps from 0 to the last item until it lands on a visible one; -1 jumps
	 * straight to 0.
	 */
	private void moveUp() {
		if (this.selectedIndex != -1) {
			do {
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.itemCount - 1;
				}
			}
			while (!this.items[this.selectedIndex].visible);
		}
		else {
			this.selectedIndex = 0;
		}
	}

	private void moveDown() {
		if (this.selectedIndex != -1) {
			do {
				this.selectedIndex++;
				if (this.selectedIndex >= this.itemCount) {
					this.selectedIndex = 0;
				}
			}
			while (!this.items[this.selectedIndex].visible);
		}
		else {
			this.selectedIndex = 0;
		}
	}

	@Override
	public final boolean handleEvent(final UiEvent event) {
		if (event.type == 2) {
			switch (event.code) {
			case 3:
			case 13: {
				// The sound plays even when the selection stays where it was.
				this.moveUp();
				playKeySound();
				return true;
			}
			case 6:
			case 17: {
				if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount && this.items[this.selectedIndex].visible) {
					BaseScreen.postEventWithData(5, this.items[this.selectedIndex].userId, this.items[this.selectedIndex]);
					playKeySound();
					return true;
				}
				return true;
			}
			case 9:
			case 14: {
				this.moveDown();
				playKeySound();
				return true;
			}
			}
			return true;
		}
		else {
			if (event.type == 4) {
				if (event.code == 18) {
					if (leftCommand >= 0) {
						BaseScreen.postEvent(5, leftCommand);
						return true;
					}
					if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount) {
						BaseScreen.postEventWithData(5, this.items[this.selectedIndex].userId, this.items[this.selectedIndex]);
						return true;
					}
					return true;
				}
				else {
					if (event.code == 19 && rightCommand >= 0) {
						BaseScreen.postEvent(5, rightCommand);
						return true;
					}
					return true;
				}
			}
			else {
				return false;
			}
		}
	}

	@Override
	public final void paint(final Graphics g) {
		if (this.background != null) {
			g.drawImage(this.background, 0, 0, 20);
		}
		Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.bgColor);
		if (this.hasTitle && this.title != null) {
			g.setColor(16777215);
			g.drawString(this.title, this.x + (this.width >> 1), this.y + 16, 17);
		}
		if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount) {
			// The highlight is shifted down one row when a title is shown.
			Painter.fillHighlight(g, this.x + 2, this.y + (this.selectedIndex + (this.hasTitle ? 1 : 0)) * 26 + 16, this.width - 4, 26);
		}
		for (int i = 0; i < this.itemCount; ++i) {
			if (this.items[i].visible) {
				g.setColor(16777215);
			}
			else {
				// Disabled items are drawn dimmed instead of white.
				g.setColor(8947780);
			}
			g.drawString(this.items[i].label, this.x + (this.width >> 1), this.y + 16 + (i + (this.hasTitle ? 1 : 0)) * 26 + BaseScreen.textBaseline, 17);
		}
		this.drawButtons(g);
	}

	private static void playKeySound() {
		if (MenuScreen.keySound != null && !MenuScreen.keySound.isPlaying()) {
			MenuScreen.keySound.start();
		}
	}

	public final void release() {
		this.title = null;
		this.items = null;
		this.background = null;
		System.gc();
	}
}
