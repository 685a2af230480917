package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * Single-panel screen. Events and painting go only to current, which the constructor sets to the
 * input panel.
 */
public final class ChatScreen extends BaseScreen
{
    public PagedListPanel input;
    public BaseScreen current;

    public ChatScreen(Dance midlet)
    {
        this.input = new PagedListPanel();
        this.input.setCapacity(22);
        this.input.setPageInfo(0, 0);
        this.input.setLeftButton(2201, "发言");
        this.input.setRightButton(2104, "返回");
        this.input.setBgColor(0x4466BB);
        this.input.layoutStyle = 2;
        this.current = this.input;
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
        this.input = null;
        System.gc();
    }
}
