/*
 * Base for full-screen UI pages that draw themselves, handle UiEvents, and show optional left and
 * right soft-key labels at the bottom of the screen. Subclasses queue events on the shared static
 * eventQueue through postEvent or postEventWithData.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {

    public BaseScreen() {
        // A command of -1 means no soft key is set until setLeftButton or setRightButton is
        // called.
        leftCommand = -1;
        rightCommand = -1;
        bgColor = 0x175bb0;
    }

    public abstract void paint(Graphics g);

    public abstract boolean handleEvent(UiEvent uiEvent);

    /**
     * Appends to a single Vector shared by all screens; events are queued here, not dispatched.
     */
    public static void postEvent(int type, int code) {
        eventQueue.addElement(new UiEvent(type, code));
    }

    public static void postEventWithData(int type, int code, Object payload) {
        eventQueue.addElement(new UiEvent(type, code, payload));
    }

    public void setLeftButton(int cmd, String s) {
        leftCommand = cmd;
        leftLabel = s;
    }

    public void setRightButton(int cmd, String s) {
        rightCommand = cmd;
        rightLabel = s;
    }

    public abstract void release();

    /**
     * Each label is drawn only if it is non-null, on a 50-pixel bar at x 0 or x 190. Anchor 17 is
     * TOP|HCENTER, so each label is centred at x 25 or x 215, the middle of its bar.
     */
    public final void drawButtons(Graphics g) {
        if (leftLabel != null) {
            Painter.drawHorizontalBar(g, 0, 296, 50);
            g.setColor(0xffffff);
            g.drawString(leftLabel, 25, 298 + textBaseline, 17);
        }
        if (rightLabel != null) {
            Painter.drawHorizontalBar(g, 190, 296, 50);
            g.setColor(0xffffff);
            g.drawString(rightLabel, 215, 298 + textBaseline, 17);
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public int leftCommand;
    public int rightCommand;
    public String leftLabel;
    public String rightLabel;
    public int bgColor;
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * Width in pixels of one CJK ideograph in the small system font.
     */
    public static final byte charWidth = (byte)font.stringWidth("\u4e00");
    public static final byte lineHeight;
    public static final byte textBaseline;
    public static final Vector eventQueue = new Vector();

    static  {
        Font.getFont(64, 1, 0);
        lineHeight = (byte)font.getHeight();
        // Subtraction binds tighter than the shift, so this is (27 - height) / 2, the offset that
        // centres text in a 27-pixel band. For a 15-pixel font it is 6, which puts the label top
        // at 304.
        textBaseline = (byte)(27 - font.getHeight() >> 1);
    }
}
