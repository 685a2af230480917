/*
 * Wraps one list panel that holds up to 22 rows and starts at page 0 of 0. The panel's buttons
 * carry commands 2201 and 2104. Any event the panel does not consume returns false, so the caller
 * can act on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * Single-panel screen. Events and painting go only to current, which the constructor sets to the
 * message list.
 */
public final class ChatScreen extends BaseScreen
{
    public PagedListPanel messageList;
    public BaseScreen current;

    public ChatScreen(Dance midlet)
    {
        this.messageList = new PagedListPanel();
        this.messageList.setCapacity(22);
        this.messageList.setPageInfo(0, 0);
        this.messageList.setLeftButton(2201, "发言");
        this.messageList.setRightButton(2104, "返回");
        this.messageList.setBgColor(0x4466BB);
        this.messageList.layoutStyle = 2;
        this.current = this.messageList;
    }

    public final boolean handleEvent(UiEvent event)
    {
        if (this.current != null && this.current.handleEvent(event))
        {
            return true;
        }
        return false;
    }

    public final void paint(Graphics g)
    {
        if (this.current != null)
        {
            this.current.paint(g);
        }
    }

    public final void release()
    {
        // After this, current still refers to the panel, so paint and handleEvent keep working
        // through it.
        this.messageList = null;
        System.gc();
    }
}
