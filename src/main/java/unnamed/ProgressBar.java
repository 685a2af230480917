package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton busy indicator. While a countdown runs, idle is false; paint both draws the bar and
 * checks for the timeout.
 */
public final class ProgressBar extends BaseScreen {

	private static ProgressBar instance = null;

	public boolean idle;

	public int width;

	public int progress;

	public int duration;

	public int targetCode;

	public long startTime;

	public long lastTick;

	public int x;

	public int y;

	public static ProgressBar getInstance() {
		if (instance == null)
			instance = new ProgressBar(128);
		return instance;
	}

	private ProgressBar(int width) {
		// Narrower widths are raised to 80 pixels.
		if (width < 80)
			width = 80;
		this.width = width;
		this.progress = 0;
		this.idle = true;
		this.duration = 0;
		this.targetCode = 0;
		this.startTime = 0L;
		setPosition(54, 316);
	}

	public final void start(int duration, int targetCode) {
		this.duration = duration;
		this.targetCode = targetCode;
		this.startTime = System.currentTimeMillis();
		// Clearing idle makes paint draw the bar and watch for the timeout. reset sets it back.
		this.idle = false;
		this.progress = 0;
	}

	public final void reset() {
		this.progress = 0;
		this.idle = true;
		this.duration = 0;
		this.targetCode = 0;
		this.startTime = 0L;
	}

	private void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics graphics) {
		if (!this.idle) {
			// when the timeout runs out, the target event is posted
			if (System.currentTimeMillis() - this.startTime > this.duration) {
				BaseScreen.postEvent(5, this.targetCode);
				reset();
			} else {
				// Progress advances by 5 every 100 ms and wraps after 100, so one sweep of 21
				// steps takes about 2.1 s.
				if (System.currentTimeMillis() - this.lastTick > 100L) {
					this.lastTick = System.currentTimeMillis();
					if (this.progress < 100)
						this.progress += 5;
					else {
						this.progress = 0;
					}
				}
			}
			graphics.setColor(16777215);
			// The fill scales with progress: width 128 at progress 50 gives 64 pixels.
			graphics.fillRect(this.x, this.y, this.width * this.progress / 100,
					3);
		}
	}

	public final boolean handleEvent(UiEvent event) {
		return false;
	}

	public final void release() {
		System.gc();
	}
}
