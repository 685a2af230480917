/*
 * A download progress screen with a progress bar, whose two soft keys ask whether to stop the
 * download. Other screens drive it through setPosition and setProgress. handleEvent gives any
 * overlay the first look at each event, then maps key codes 18 and 19 to the soft-key commands,
 * which come back as event code 4998 and open a confirmation menu as the overlay. An event with
 * code 200003 is posted again as code 4997 with the same payload.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DownloadPanel extends BaseScreen {

    /**
     * Screen drawn over the bar and offered each event first; set to the confirmation menu and
     * cleared by clearOverlay.
     */
    public  BaseScreen overlay;
    public  int        x;
    public  int        y;
    public  int        width;
    /**
     * Percentage from 0 to 100 that scales the drawn bar; it starts at 5 so a sliver shows before
     * any update.
     */
    public  int        progress;
    public static  boolean    active;

    public DownloadPanel(int w) {
        progress = 5;

        // Widths below 80 are raised to 80, so a request of 50 gives a bar 80 wide.
        if (w < 80) {
            w = 80;
        }

        width = w;
        // Both soft keys carry the same command, so either one opens the same confirmation menu.
        setLeftButton(4998, "中断");
        setRightButton(4998, "中断");
    }

    public final void setPosition(int px, int py) {
        x = px;
        y = py;
    }

    public final void setProgress(int p) {
        // Values outside 0 to 100 are ignored and the previous progress stays.
        if (p < 0 || p > 100) {
            return;
        }
        progress = p;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        // The length passed scales width by progress, so width 120 at 50 percent gives 60.
        Painter.drawSliderBar(g, x, y, width * progress / 100);
        if (overlay != null) {
            overlay.paint(g);
        }

        // The buttons are drawn last so they stay above the overlay.
        drawButtons(g);
    }

    public final boolean handleEvent(UiEvent event) {
        // When the overlay consumes the event, the panel does not handle it again.
        if (overlay != null && overlay.handleEvent(event)) {
            return true;
        }

        if (event.type == 2) {
            return true;
        }

        if (event.type == 4) {
            switch (event.code) {
                default:
                    break;

                case 18:
                    // A command of 0 or below means the key has no action, so nothing is posted.
                    if (leftCommand > 0) {
                        BaseScreen.postEvent(5, leftCommand);
                    }
                    break;

                case 19:
                    if (rightCommand > 0) {
                        BaseScreen.postEvent(5, rightCommand);
                    }
                    break;
            }

            return true;
        }

        if (event.type == 5) {
            switch (event.code) {
                default:
                    return false;

                case 4998:
                    MenuScreen menu;
                    (menu = new MenuScreen()).setTitle("中断下载？");
                    menu.addItem(4995, "确定");
                    menu.addItem(4999, "取消");
                    overlay = menu;
                    break;

                // 4996 is the timeout of the "正在下载.." notice set as overlay by MusicListScreen.
                case 4996:
                case 4999:
                    clearOverlay();
                    break;
            }

            return true;
        }

        if (event.type == 6) {
            switch (event.code) {
                default:
                    return false;

                // The payload is passed on unchanged under code 4997.
                case 200003:
                    BaseScreen.postEventWithData(5, 4997, event.payload);
                    break;
            }

            return true;
        }

        return false;
    }

    public final void release() {
        System.gc();
    }

    private void clearOverlay() {
        overlay = null;
        System.gc();
    }
}
