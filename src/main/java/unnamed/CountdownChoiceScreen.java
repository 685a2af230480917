/*
 * Shows a centered dialog on a 240 by 320 screen that stacks an optional title line, a block of
 * wrapped text, an optional timer bar and up to five selectable items, with every row 26 pixels
 * tall inside a 16-pixel border. Each content setter and add method rechecks the eight-row budget
 * through layoutItems, then resizes and recenters the frame, so they can be called in any order.
 * paint draws the frame and then calls tick, which advances the countdown, the bar and the text
 * scrolling, so timing moves only while the screen is repainted. Choices, soft commands and
 * timeouts are posted as type-5 events through BaseScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CountdownChoiceScreen extends Widget
{
	/**
	 * Loaded by the first constructor call and shared by every instance; paint draws its six
	 * pieces as the timer bar.
	 */
	public static SpriteSheet spriteSheet;
	public static MidiPlayer keySound;
	public static int keySoundLevel;
	public RoomInfo[] items;
	/**
	 * A value of -1 means no selection: the move methods then jump to 0 and paint draws no
	 * highlight.
	 */
	public int selectedIndex;
	/**
	 * Once set, the height counts only maxVisibleItems rows instead of the full stack.
	 */
	public boolean overflowed;
	public int maxVisibleItems;
	public int screenMode;
	/**
	 * Computed by tick in mode 2; paint draws fill only for values up to 100.
	 */
	public int progressPercent;
	/**
	 * 0 means the timer has not started, which tick reads as a full second already elapsed in mode
	 * 1, or as a cue to record the start in mode 2.
	 */
	public long lastTickMs;
	public int secondsLeft;
	public int totalSeconds;
	/**
	 * Posted when the countdown runs out, and in mode 1 on any key or soft key.
	 */
	public int timeoutAction;
	public String text;
	/**
	 * 0 means no title row, 1 a centered line, and 17 a line too wide, which paint scrolls
	 * sideways.
	 */
	public int textMode;
	public String[][] pages;
	public boolean scrollable;
	public boolean wrapPages;
	public int pageIndex;
	/**
	 * Vertical pixel shift of the page lines; tick lowers it by one per frame while scrolling.
	 */
	public int scrollOffset;
	/**
	 * Page lines that get rows in the frame; longer pages reach their other lines only by
	 * scrolling.
	 */
	public int visibleCount;
	public int maxVisibleLines;
	public Image background;
	public int textOffsetX;
	public byte itemCount;
	/**
	 * Counts painted frames: scrolling waits until it passes 40, and the marquee drops one
	 * character every 10.
	 */
	public int frameCounter;

	public CountdownChoiceScreen(int width) {
		this.selectedIndex = 0;
		this.maxVisibleItems = 5;
		this.maxVisibleLines = 5;
		if (width < 80) {
			width = 80;
		}
		this.width = width;
		final int lineWidth = this.width - 32;
		final int cols = lineWidth / BaseScreen.charWidth;
		// Centers the widest run of whole characters. With width 100 and a 12-pixel charWidth:
		// lineWidth 68, cols 5, offset (100 - 60) >> 1 = 20.
		this.textOffsetX = this.width - cols * BaseScreen.charWidth >> 1;
		this.items = new RoomInfo[5];
		// Sprites 0 to 2 come from the 9-pixel-tall row at y 8, and sprites 3 to 5 from the
		// 8-pixel row at y 0.
		if (CountdownChoiceScreen.spriteSheet == null) {
			CountdownChoiceScreen.spriteSheet = new SpriteSheet(ByteUtil.loadImage("g"), 6);
			for (int i = 0; i < 3; ++i) {
				CountdownChoiceScreen.spriteSheet.addSprite(3 * i, 8, 3, 9);
			}
			for (int i = 0; i < 3; ++i) {
				CountdownChoiceScreen.spriteSheet.addSprite(3 * i, 0, 3, 8);
			}
		}
		// The shift applies to the whole difference, so the frame is centered on the 240-pixel
		// screen width.
		this.x = 240 - this.width >> 1;
	}

	public final void setText(final String content) {
		if (content != null) {
			this.text = content;
			this.textMode = 1;
			final int lineWidth = this.width - 32;
			final int textWidth = TextWrapper.measureWidth(content);
			// The 8 pixels match the inset of the marquee clip in paint, so text that would be cut
			// off switches to mode 17.
			if (textWidth > lineWidth - 8) {
				this.textMode = 17;
			}
		}
		// Title, page lines, bar row and items share eight rows; when the items exceed what is
		// left, layoutItems rebalances. This runs only when a title is set.
		if (((this.overflowed ? this.maxVisibleItems : this.itemCount) > 8 - ((this.textMode > 0) ? 1 : 0) - this.visibleCount - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) && this.textMode > 0) {
			this.layoutItems();
		}
		// With a title, 3 page lines, a bar and 2 items: 26 * 7 + 32 = 214 pixels, and y = (320 -
		// 214) >> 1 = 53.
		this.height = 26 * (this.overflowed ? this.maxVisibleItems : (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) + 32;
		this.y = 320 - this.height >> 1;
	}

	public final void setPages(final String content) {
		if (content == null) {
			return;
		}
		final int lineWidth = this.width - 32;
		this.pages = new String[1][];
		// The text becomes a single page, so wrapPages stays false and tick never flips pages for
		// content set here.
		this.pages[0] = TextWrapper.wrap(content, lineWidth);
		if (this.pages == null) {
			return;
		}
		// Up to maxVisibleLines lines are shown whole; a longer page keeps that many rows and
		// scrolls, with frameCounter restarting the 40-frame wait.
		if (this.pages[0].length <= this.maxVisibleLines) {
			this.visibleCount = this.pages[0].length;
			this.scrollable = false;
		}
		else {
			this.visibleCount = this.maxVisibleLines;
			this.scrollable = true;
			this.frameCounter = 0;
		}
		this.wrapPages = false;
		this.pageIndex = 0;
		this.scrollOffset = 0;
		if (this.visibleCount > 0 && ((this.overflowed ? this.maxVisibleItems : this.itemCount) > 8 - ((this.textMode > 0) ? 1 : 0) - this.visibleCount - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) {
			this.layoutItems();
		}
		this.height = 26 * (this.overflowed ? this.maxVisibleItems : (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) + 32;
		this.y = 320 - this.height >> 1;
	}

	public final void addItem(final int id, final String text) {
		// A sixth or later item is dropped, but the size and position are still recomputed.
		if (this.itemCount < 5) {
			this.items[this.itemCount] = new RoomInfo(id, text, true);
			++this.itemCount;
		}
		if (this.itemCount > 0) {
			if (this.itemCount > this.maxVisibleItems) {
				this.overflowed = true;
			}
			if ((this.overflowed ? this.maxVisibleItems : this.itemCount) > 8 - ((this.textMode > 0) ? 1 : 0) - this.visibleCount - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) {
				this.layoutItems();
			}
		}
		this.height = 26 * (this.overflowed ? this.maxVisibleItems : (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) + 32;
		this.y = 320 - this.height >> 1;
	}

	public final void addTaggedItem(final int id, final String text, final int kind) {
		if (this.itemCount < 5) {
			this.items[this.itemCount] = new RoomInfo(id, text, true);
			this.items[this.itemCount].kind = kind;
			++this.itemCount;
		}
		if (this.itemCount > 0) {
			if (this.itemCount > this.maxVisibleItems) {
				this.overflowed = true;
			}
			if ((this.overflowed ? this.maxVisibleItems : this.itemCount) > 8 - ((this.textMode > 0) ? 1 : 0) - this.visibleCount - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) {
				this.layoutItems();
			}
		}
		this.height = 26 * (this.overflowed ? this.maxVisibleItems : (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) + 32;
		this.y = 320 - this.height >> 1;
	}

	public final void addNamedItem(final int id, final String text, final String name) {
		if (this.itemCount < 5) {
			this.items[this.itemCount] = new RoomInfo(id, text, true);
			this.items[this.itemCount].name = name;
			++this.itemCount;
		}
		if (this.itemCount > 0) {
			if (this.itemCount > this.maxVisibleItems) {
				this.overflowed = true;
			}
			if ((this.overflowed ? this.maxVisibleItems : this.itemCount) > 8 - ((this.textMode > 0) ? 1 : 0) - this.visibleCount - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) {
				this.layoutItems();
			}
		}
		this.height = 26 * (this.overflowed ? this.maxVisibleItems : (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0))) + 32;
		this.y = 320 - this.height >> 1;
	}

	public final void disableItem(final int index) {
		// A disabled item keeps its place and is still drawn, but the move methods skip it and
		// selection ignores it.
		if (index >= 0 && index < this.itemCount) {
			this.items[index].visible = false;
		}
	}

	public final void selectItem(final int index) {
		if (index >= 0 && index < this.itemCount) {
			this.selectedIndex = index;
		}
	}

	/**
	 * Returns content and timer state to the constructor defaults. Width, position, background and
	 * the items array are kept for reuse.
	 */
	public final void clear() {
		this.text = null;
		this.textMode = 0;
		if (this.pages != null) {
			for (int i = this.pages.length - 1; i >= 0; --i) {
				if (this.pages[i] != null) {
					for (int j = this.pages[i].length - 1; j >= 0; --j) {
						this.pages[i][j] = null;
					}
					this.pages[i] = null;
				}
			}
		}
		this.maxVisibleLines = 5;
		this.pages = null;
		this.scrollable = false;
		this.wrapPages = false;
		this.pageIndex = 0;
		this.scrollOffset = 0;
		this.visibleCount = 0;
		if (this.items != null) {
			for (int i = 0; i < this.itemCount; ++i) {
				this.items[i] = null;
			}
		}
		this.itemCount = 0;
		this.selectedIndex = 0;
		this.maxVisibleItems = 5;
		this.overflowed = false;
		this.screenMode = 0;
		this.progressPercent = 0;
		this.timeoutAction = 0;
		this.lastTickMs = 0L;
		this.secondsLeft = 0;
		this.totalSeconds = 0;
		System.gc();
	}

	/**
	 * Indexes items at itemCount - 1 on wrap, so callers check for a non-empty list first. The
	 * key sound is played here rather than by the caller.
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
		playKeySound();
	}

	/**
	 * Mirrors moveUp: it steps forward, wraps from the last item to 0 and skips items that are not
	 * visible.
	 */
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
		playKeySound();
	}

	/**
	 * Modes 2 and 3 add a bar row, and frames under 110 pixels are widened to 120 to hold the
	 * 110-pixel bar. Mode 1 counts down without a bar. A negative timeoutAction keeps the previous
	 * action.
	 */
	public final void setMode(final int mode, final int seconds, final int timeoutAction) {
		this.screenMode = mode;
		if (mode == 2 || mode == 3) {
			if (this.width < 110) {
				this.width = 120;
				this.x = 240 - this.width >> 1;
			}
			this.height = 26 * (this.itemCount + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) + 32;
			this.y = 320 - this.height >> 1;
		}
		this.lastTickMs = 0L;
		this.secondsLeft = seconds;
		this.totalSeconds = seconds;
		this.progressPercent = 0;
		if (timeoutAction >= 0) {
			this.timeoutAction = timeoutAction;
		}
	}

	private void tick() {
		switch (this.screenMode) {
		// Because lastTickMs starts at 0, the first call already counts a second. Once secondsLeft
		// falls below 0 the timeout posts, and it posts again each later second while the screen
		// stays up.
		case 1: {
			final long now = System.currentTimeMillis();
			if (now - this.lastTickMs >= 1000L) {
				this.lastTickMs = System.currentTimeMillis();
				--this.secondsLeft;
				if (this.secondsLeft < 0) {
					BaseScreen.postEvent(5, this.timeoutAction);
				}
				break;
			}
			break;
		}
		case 2: {
			if (this.lastTickMs == 0L) {
				this.lastTickMs = System.currentTimeMillis();
				break;
			}
			// Elapsed milliseconds over the total, in percent. With a total of 10, 7 left and 500
			// ms into the second: (3000 + 500) / 10 / 10 = 35.
			this.progressPercent = (int)((this.totalSeconds - this.secondsLeft) * 1000 + (System.currentTimeMillis() - this.lastTickMs)) / this.totalSeconds / 10;
			final long now = System.currentTimeMillis();
			if (now - this.lastTickMs >= 1000L) {
				this.lastTickMs = System.currentTimeMillis();
				--this.secondsLeft;
				// Mode 2 posts at 0, one second earlier than mode 1. Mode 3 has no case here, so
				// its bar keeps the progressPercent it was given.
				if (this.secondsLeft <= 0) {
					BaseScreen.postEvent(5, this.timeoutAction);
				}
				break;
			}
			break;
		}
		}
		// While the page scrolls, frameCounter stays above 40 after the first wait, so the text
		// moves up one pixel every frame.
		if (this.frameCounter > 40) {
			if (this.scrollable) {
				--this.scrollOffset;
				// With 7 lines, the page has scrolled past its own 182 pixels once 2 -
				// scrollOffset > 182, which first happens at -181.
				if (this.pages != null && this.pages[this.pageIndex] != null && 2 - this.scrollOffset > 26 * this.pages[this.pageIndex].length) {
					if (this.wrapPages) {
						this.pageIndex = (this.pageIndex + 1) % this.pages.length;
						if (this.pages[this.pageIndex].length <= this.maxVisibleLines) {
							this.visibleCount = this.pages[this.pageIndex].length;
							this.scrollable = false;
						}
						else {
							this.visibleCount = this.maxVisibleLines;
							this.scrollable = true;
						}
						this.frameCounter = 0;
					}
					// Restarts the text just below the window. With 5 lines that offset is 129, so
					// the first line re-enters from the bottom.
					this.scrollOffset = 26 * this.maxVisibleLines - 1;
				}
			}
			else if (this.wrapPages) {
				this.pageIndex = (this.pageIndex + 1) % this.pages.length;
				if (this.pages[this.pageIndex].length <= this.maxVisibleLines) {
					this.visibleCount = this.pages[this.pageIndex].length;
					this.scrollable = false;
				}
				else {
					this.visibleCount = this.maxVisibleLines;
					this.scrollable = true;
				}
				this.frameCounter = 0;
			}
		}
		++this.frameCounter;
	}

	private static void playKeySound() {
		// Sound is played only when keySoundLevel is positive.
		if (CountdownChoiceScreen.keySoundLevel > 0 && CountdownChoiceScreen.keySound != null && !CountdownChoiceScreen.keySound.isPlaying()) {
			CountdownChoiceScreen.keySound.start();
		}
	}

	@Override
	public final boolean handleEvent(final UiEvent event) {
		if (event.type == 2) {
			// In mode 1 any type-2 event ends the countdown early with the timeout action, so
			// items cannot be chosen.
			if (this.screenMode == 1) {
				BaseScreen.postEvent(5, this.timeoutAction);
				return true;
			}
			switch (event.code) {
			case 3:
			case 13: {
				// This guard is required because moveUp wraps to itemCount - 1, which would be -1
				// on an empty list.
				if (this.itemCount > 0) {
					this.moveUp();
					return true;
				}
				return true;
			}
			case 6:
			case 17: {
				// Posts the item's userId with the item itself attached; a disabled or
				// out-of-range selection is consumed without posting.
				if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount && this.items[this.selectedIndex].visible) {
					BaseScreen.postEventWithData(5, this.items[this.selectedIndex].userId, this.items[this.selectedIndex]);
					playKeySound();
					return true;
				}
				return true;
			}
			case 9:
			case 14: {
				if (this.itemCount > 0) {
					this.moveDown();
				}
				return true;
			}
			}
			return true;
		}
		else {
			if (event.type == 4) {
				if (this.screenMode == 1) {
					BaseScreen.postEvent(5, this.timeoutAction);
					return true;
				}
				if (event.code == 18) {
					// A left command of 0 or more takes precedence over choosing the selected
					// item.
					if (this.leftCommand >= 0) {
						BaseScreen.postEvent(5, this.leftCommand);
						return true;
					}
					if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount && this.items[this.selectedIndex].visible) {
						BaseScreen.postEventWithData(5, this.items[this.selectedIndex].userId, this.items[this.selectedIndex]);
						playKeySound();
						return true;
					}
					return true;
				}
				else {
					if (event.code == 19 && this.rightCommand >= 0) {
						BaseScreen.postEvent(5, this.rightCommand);
						return true;
					}
					return true;
				}
			}
			else {
				// Only types 2 and 4 are consumed; any other type is reported as not handled.
				return false;
			}
		}
	}

	@Override
	public final void paint(final Graphics g) {
		if (this.background != null) {
			// Anchor 20 is TOP|LEFT, so the background fills from the screen corner.
			g.drawImage(this.background, 0, 0, 20);
		}
		Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.bgColor);
		if (this.textMode > 1) {
			if (this.text != null) {
				g.setColor(16776960);
				final int clipX = g.getClipX();
				final int clipY = g.getClipY();
				final int clipW = g.getClipWidth();
				final int clipH = g.getClipHeight();
				// Clips to the title row, inset 4 pixels on each side, so the shortened string
				// cannot spill into the border.
				g.setClip(this.x + 16 + 4, this.y + 16, this.width - 32 - 8, 26);
				// The text drops one leading character every 10 frames. For a 5-character text the
				// cut cycles through 0 to 5, showing an empty line at the end before it restarts.
				g.drawString(this.text.substring(this.frameCounter / 10 % (this.text.length() + 1)), this.x + 16 + 4, this.y + 16 + BaseScreen.textBaseline, 20);
				g.setClip(clipX, clipY, clipW, clipH);
			}
		}
		else if (this.textMode > 0 && this.text != null) {
			g.setColor(16776960);
			g.drawString(this.text, this.x + (this.width >> 1), this.y + 16 + BaseScreen.textBaseline, 17);
		}
		if (this.pages != null && this.visibleCount > 0) {
			final int clipX = g.getClipX();
			final int clipY = g.getClipY();
			final int clipW = g.getClipWidth();
			final int clipH = g.getClipHeight();
			// The clip covers only the page window below the title, so lines that scroll out of it
			// are hidden.
			g.setClip(this.x, this.y + 16 + 26 * ((this.textMode > 0) ? 1 : 0), this.width, 26 * this.visibleCount - 1);
			g.setColor(16777215);
			for (int i = this.pages[this.pageIndex].length - 1; i >= 0; --i) {
				if (this.pages[this.pageIndex][i] != null) {
					// Each line is drawn at its own row plus scrollOffset; the clip hides the
					// lines that fall outside the window.
					g.drawString(this.pages[this.pageIndex][i], this.x + this.textOffsetX, this.y + 16 + 26 * (i + ((this.textMode > 0) ? 1 : 0)) + BaseScreen.textBaseline + this.scrollOffset, 20);
				}
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
		if (this.screenMode == 2 || this.screenMode == 3) {
			// The bar is 110 pixels wide and centered: a 3-pixel left cap, 35 middle pieces of 3
			// pixels from +3 to +108, then the right cap.
			CountdownChoiceScreen.spriteSheet.drawSprite(g, 0, this.x + (this.width - 110 >> 1), this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
			for (int i = 0; i < 35; ++i) {
				CountdownChoiceScreen.spriteSheet.drawSprite(g, 1, this.x + (this.width - 110 >> 1) + 3 + 3 * i, this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
			}
			CountdownChoiceScreen.spriteSheet.drawSprite(g, 2, this.x + this.width - (this.width - 110 >> 1) - 3, this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
			if (this.progressPercent >= 0) {
				CountdownChoiceScreen.spriteSheet.drawSprite(g, 3, this.x + (this.width - 110 >> 1) + 1, this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
			}
			if (this.progressPercent > 2 && this.progressPercent <= 100) {
				// Fill pieces are 3 pixels each, starting at +4. At 50 percent, i runs from 17
				// down to 0, which draws 18 pieces.
				for (int i = (this.progressPercent + 1) / 3; i >= 0; --i) {
					CountdownChoiceScreen.spriteSheet.drawSprite(g, 4, this.x + (this.width - 110 >> 1) + 4 + 3 * i, this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
				}
			}
			if (this.progressPercent > 98 && this.progressPercent <= 100) {
				CountdownChoiceScreen.spriteSheet.drawSprite(g, 5, this.x + (this.width + 110 >> 1) - 4, this.y + 16 + 26 * (((this.textMode > 0) ? 1 : 0) + this.visibleCount) + 8);
			}
		}
		if (this.items != null && this.itemCount > 0) {
			if (this.selectedIndex >= 0 && this.selectedIndex < this.itemCount) {
				// The highlight row comes after the title, page and bar rows.
				Painter.fillHighlight(g, this.x + 2, this.y + (this.selectedIndex + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) * 26 + 16, this.width - 4, 26);
			}
			g.setColor(0);
			for (int i = 0; i < this.itemCount; ++i) {
				// x 120 is the screen center, and anchor 17 is TOP|HCENTER. Disabled items are
				// drawn in the same black.
				g.drawString(this.items[i].label, 120, this.y + 16 + 26 * (i + ((this.textMode > 0) ? 1 : 0) + this.visibleCount + ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0)) + BaseScreen.textBaseline, 17);
			}
		}
		// Timing and scrolling advance once per paint, so a screen that is not repainted does not
		// time out.
		this.tick();
	}

	/**
	 * Unlike clear, this also drops the items array and the background.
	 */
	public final void release() {
		this.pages = null;
		this.items = null;
		this.background = null;
		System.gc();
	}

	private void layoutItems() {
		// Rows left for page lines and items once the title and bar rows are taken out of the
		// eight.
		final int clientLines = 8 - ((this.textMode > 0) ? 1 : 0) - ((this.screenMode == 2 || this.screenMode == 3) ? 1 : 0);
		if ((this.overflowed ? this.maxVisibleItems : this.itemCount) > clientLines) {
			// When the items alone exceed the space, page lines that use more than half of it are
			// cut to half, at least 1, and the items get the rest.
			if (this.visibleCount > clientLines >> 1) {
				this.maxVisibleLines = clientLines >> 1;
				if (this.maxVisibleLines <= 0) {
					this.maxVisibleLines = 1;
				}
				if (this.pages[0].length <= this.maxVisibleLines) {
					this.visibleCount = this.pages[0].length;
					this.scrollable = false;
				}
				else {
					this.visibleCount = this.maxVisibleLines;
					this.scrollable = true;
					this.frameCounter = 0;
				}
			}
			this.maxVisibleItems = clientLines - this.visibleCount;
			if (this.itemCount > this.maxVisibleItems) {
				this.overflowed = true;
			}
		}
		else {
			// Otherwise the items are capped at half the space, at least 2, when they would leave
			// no room for page lines.
			if ((this.overflowed ? this.maxVisibleItems : this.itemCount) > clientLines - 1) {
				this.maxVisibleItems = clientLines >> 1;
				if (this.maxVisibleItems <= 2) {
					this.maxVisibleItems = 2;
				}
				if (this.itemCount > this.maxVisibleItems) {
					this.overflowed = true;
				}
			}
			// Page lines get whatever the items leave. With a title, no bar, 5 items and 6 wrapped
			// lines: 7 - 5 = 2, so 2 lines show and the page scrolls.
			this.maxVisibleLines = clientLines - (this.overflowed ? this.maxVisibleItems : this.itemCount);
			if (this.maxVisibleLines <= 0) {
				this.maxVisibleLines = 1;
			}
			if (this.pages[0].length <= this.maxVisibleLines) {
				this.visibleCount = this.pages[0].length;
				this.scrollable = false;
			}
			else {
				this.visibleCount = this.maxVisibleLines;
				this.scrollable = true;
				this.frameCounter = 0;
			}
		}
	}
}
