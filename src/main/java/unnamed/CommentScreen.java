package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * The messages (留言) tab of the cafe. messageList shows one page of received messages; opening
 * one asks the server for it, and FriendsScreenManager fills replyMenu from the 557 reply and
 * calls showReplyMenu. The options menu (2210) is built by FriendsScreenManager.
 */
public final class CommentScreen extends BaseScreen
{
    public Dance midlet;
    public PagedListPanel messageList;
    public PagedListPanel replyMenu;
    /** The panel shown: messageList, or replyMenu while a message is open. */
    public PagedListPanel screen;
    /** Current page, from 1. */
    public int pageIndex;
    public boolean loaded;

    public CommentScreen(Dance midlet)
    {
        this.midlet = midlet;
        messageList = new PagedListPanel();
        // up to 10 messages of two rows each, plus the two paging entries
        messageList.setCapacity(24);
        messageList.setPageInfo(0, 0);
        messageList.setLeftButton(2210, "\u9009\u9879");
        messageList.setRightButton(2202, "\u8fd4\u56de");
        messageList.setPageCommands(2212, 2213);
        messageList.layoutStyle = 2;
        replyMenu = new PagedListPanel();
        replyMenu.setCapacity(12);
        // Every row carries the sender as name, so the left key replies to him through 2220.
        replyMenu.setLeftButton(2220, "\u56de\u590d");
        replyMenu.setRightButton(2214, "\u8fd4\u56de");
        replyMenu.layoutStyle = 2;
        screen = messageList;
        pageIndex = 1;
    }

    /**
     * The first page is asked for the first time the tab is shown.
     */
    public final void onShow()
    {
        screen = messageList;
        if (!loaded)
        {
            pageIndex = 1;
            openCurrentPage();
        }
    }

    /**
     * Asks for the page pageIndex of the player's messages (reply 564).
     */
    public final void openCurrentPage()
    {
        TextEntryPacket request = new TextEntryPacket();
        request.set(pageIndex, Dance.titleText);
        Dance.getGameCanvas().sendMessage(request);
        ProgressBar.getInstance().start(30000, 130);
        loaded = true;
    }

    /**
     * Shows the message just put into replyMenu.
     */
    public final void showReplyMenu()
    {
        screen = replyMenu;
    }

    public final boolean handleEvent(UiEvent event)
    {
        if (screen != null && screen.handleEvent(event))
        {
            return true;
        }
        switch (event.type)
        {
        case 5:
            switch (event.code)
            {
            case 2211: // 打开留言
            {
                RoomInfo info = (RoomInfo) event.payload;
                if (info != null)
                {
                    RequestPacket2 request = new RequestPacket2();
                    request.value = info.kind;
                    Dance.getGameCanvas().sendMessage(request);
                    ProgressBar.getInstance().start(30000, 130);
                }
                return true;
            }
            case 2212: // 上一页
                if (pageIndex > 1)
                {
                    pageIndex--;
                }
                openCurrentPage();
                return true;
            case 2213: // 下一页
                pageIndex++;
                openCurrentPage();
                return true;
            case 2214: // 返回列表
                screen = messageList;
                return true;
            }
            return false;

        case 6:
            switch (event.code)
            {
            case 564: // 留言列表
            {
                ListResponse list = (ListResponse) event.payload;
                messageList.clearItems();
                if (list.result == 0)
                {
                    for (int i = 0; i < list.count; i++)
                    {
                        // kind is the message id, read by 2211 and by the delete option 2215
                        messageList.addItems(list.names[i], list.ids[i], new StringBuffer(list.names[i]).append(" ").append(list.descriptions[i]).toString(), 2211, 0xffffff);
                    }
                    pageIndex = list.minIndex;
                    messageList.setPageInfo(list.minIndex, list.maxIndex);
                }
                screen = messageList;
                ProgressBar.getInstance().reset();
                return true;
            }
            case 562: // 删除/清空完成
                openCurrentPage();
                return true;
            }
            return false;
        }
        return false;
    }

    public final void paint(Graphics g)
    {
        if (screen != null)
        {
            screen.paint(g);
        }
    }

    public final void release()
    {
        messageList.release();
        replyMenu.release();
        screen = null;
        System.gc();
    }
}
