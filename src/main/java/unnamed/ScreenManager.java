/*
 * Hosts a stack of screens headed by a tab carousel whose widget is a RankScreen. It also handles
 * commands 2304, 2305 and 2306 on a player chosen from that screen's table. onHide creates the
 * stack, carousel, ranking screen and message box, and it must run before onShow, handleEvent or
 * paint. Events go down the stack from the top. Commands and replies no stacked screen consumes
 * are handled here: type 5 codes in handleFriendEvent, and the 547 and 559 replies in
 * handleMessageEvent. Those replies push result boxes over the stack.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class ScreenManager extends BaseScreen
{
    public Vector screens;
    public Dance midlet;
    /**
     * First element of the stack; pop never removes it.
     */
    public TabCarousel menu;
    public RankScreen friendList;
    /**
     * One reused box: each reply clears it before setting new text.
     */
    public CountdownChoiceScreen messageBox;

    public ScreenManager(Dance midlet)
    {
        this.midlet = midlet;
    }

    public final void onHide()
    {
        screens = new Vector();
        friendList = new RankScreen(midlet);

        menu = new TabCarousel(midlet);
        menu.addWidget(friendList, 5);
        menu.fixWidgetCount();
        messageBox = new CountdownChoiceScreen(192);
        push(menu);
    }

    public final void onShow()
    {
        // Each show returns the carousel to its first widget.
        menu.selectWidget(0);
    }

    public final boolean handleEvent(UiEvent event)
    {
        // Walks the stack from the top down, so a pushed menu or box sees the event before the
        // carousel. The first screen that consumes it ends the walk.
        for (int i = 0; i < screens.size(); i++)
        {
            if (((BaseScreen) screens.elementAt(screens.size() - i - 1)).handleEvent(event))
            {
                return true;
            }
        }

        switch (event.type)
        {
            case 5:
                return handleFriendEvent(event);
            case 6:
                return handleMessageEvent(event);
            default:
                return false;
        }
    }

    private boolean handleFriendEvent(UiEvent event)
        {
            RoomInfo selectedPlayer;
            switch (event.code)
            {
                // 2307 closes one layer. It is the row menu's last item, the profile's back button
                // and the command given to every message box.
                case 2307:
                    pop();
                    break;
                case 2303:
                    // Reads the row selected in the ranking table rather than the payload. Each
                    // menu item is tagged with that player's name.
                    selectedPlayer = friendList.tabs.getSelectedItem();
                    if (selectedPlayer != null)
                    {
                        MenuScreen friendMenu = new MenuScreen();
                        friendMenu.clear();
                        friendMenu.addTaggedItem(2304, "\u52a0\u4e3a\u597d\u53cb", 0, selectedPlayer.name);
                        friendMenu.addTaggedItem(2305, "\u53d1\u9001\u7559\u8a00", 0, selectedPlayer.name);
                        friendMenu.addTaggedItem(2306, "\u67e5\u770b\u73a9\u5bb6", 0, selectedPlayer.name);
                        friendMenu.addItem(2307, "\u53d6\u6d88");
                        push(friendMenu);
                    }
                break;
                case 2304:
                    selectedPlayer = (RoomInfo) event.payload;
                    if (selectedPlayer != null)
                    {
                        // The row menu is popped after the name goes to showMessage with code
                        // 100001, a code that is handled below.
                        GameCanvas.markReady();
                        midlet.showMessage(selectedPlayer.name, 100001);
                    }
                    pop();
                break;
                case 2305:
                    selectedPlayer = (RoomInfo) event.payload;
                    if (selectedPlayer != null)
                    {
                        // Same as 2304 but with code 100000, handled below.
                        GameCanvas.markReady();
                        midlet.showMessage(selectedPlayer.name, 100000);
                    }
                    pop();
                break;
                case 2306:
                    selectedPlayer = (RoomInfo) event.payload;
                    if (selectedPlayer != null)
                    {
                        // The row menu is popped before the profile is pushed. Its back button
                        // (2307) then returns straight to the carousel.
                        PlayerProfileScreen profile = new PlayerProfileScreen(midlet);
                        pop();
                        push(profile);
                        profile.openProfile(selectedPlayer.name);
                        profile.menu.setRightButton(2307, "\u8fd4\u56de");
                    }
                break;
                case 100000:
                {
                    // The payload needs at least two strings. pair[0] and pair[1] go to setMessage
                    // together with the title text.
                    String[] pair = (String[]) event.payload;
                    if (pair != null)
                    {
                        PrivateMessageRequest packet = new PrivateMessageRequest();
                        packet.setMessage(pair[0], pair[1], Dance.titleText);
                        Dance.getGameCanvas().sendMessage(packet);
                        ProgressBar.getInstance().start(30000, 130);
                    }
                }
                break;
                case 100001:
                {
                    // The payload needs at least two strings, which are passed in reverse order,
                    // names[1] first.
                    String[] names = (String[]) event.payload;
                    if (names != null)
                    {
                        AddFriendRequest packet = new AddFriendRequest();
                        packet.setCredentials(names[1], names[0]);
                        Dance.getGameCanvas().sendMessage(packet);
                        ProgressBar.getInstance().start(30000, 130);
                    }
                }
                break;
                default:
                    return false;
            }

            return true;
        }

    private boolean handleMessageEvent(UiEvent event)
    {
        MessageResultPacket packet;
        AddFriendReply response;
        switch (event.code)
        {
            case 547:
                response = (AddFriendReply) event.payload;
                // Result codes 0 to 4 each show a box closed by 2307; any other code shows
                // nothing. The progress bar is reset in every case.
                switch (response.result)
                {
                    case 0:
                        messageBox.clear();
                        messageBox.setPages("\u6dfb\u52a0\u597d\u53cb\u6210\u529f\uff01");
                        messageBox.setMode(1, 3, 2307);
                        push(messageBox);
                        break;
                    case 1:
                        messageBox.clear();
                        messageBox.setPages("\u5bf9\u65b9\u62d2\u7edd,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        messageBox.setMode(1, 3, 2307);
                        push(messageBox);
                        break;
                    case 2:
                        messageBox.clear();
                        messageBox.setPages("\u8be5\u7528\u6237\u4e0d\u5b58\u5728\u6216\u8005\u7528\u6237\u4e0d\u5728\u7ebf,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        messageBox.setMode(1, 3, 2307);
                        push(messageBox);
                        break;
                    case 3:
                        messageBox.clear();
                        messageBox.setPages("\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        messageBox.setMode(1, 3, 2307);
                        push(messageBox);
                        break;
                    case 4:
                        messageBox.clear();
                        messageBox.setPages("\u8be5\u7528\u6237\u4e0d\u5728\u7ebf,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        messageBox.setMode(1, 3, 2307);
                        push(messageBox);
                        break;
                    default:
                        break;
                }

                ProgressBar.getInstance().reset();
                break;
            case 559:
                packet = (MessageResultPacket) event.payload;
                // Only codes 1 and 2 show a box; any other code just resets the progress bar.
                if (packet.resultCode == 1)
                {
                    messageBox.clear();
                    messageBox.setPages("\u6b64\u7528\u6237\u4e0d\u5b58\u5728\uff0c\u53d1\u9001\u7559\u8a00\u5931\u8d25\uff01");
                    messageBox.setMode(1, 3, 2307);
                    push(messageBox);
                }
                else if (packet.resultCode == 2)
                {
                    messageBox.clear();
                    messageBox.setPages("\u53d1\u9001\u7559\u8a00\u5931\u8d25\uff01");
                    messageBox.setMode(1, 3, 2307);
                    push(messageBox);
                }

                ProgressBar.getInstance().reset();
                break;
            default:
                return false;
        }

        return true;
    }

    public final void paint(Graphics g)
    {
        // Painting from index 0 upward draws the carousel first and boxes or menus over it.
        for (int i = 0; i < screens.size(); i++)
        {
            ((BaseScreen) screens.elementAt(i)).paint(g);
        }
    }

    private void push(BaseScreen screen)
    {
        screens.addElement(screen);
    }

    private boolean pop()
    {
        // Never removes the last screen, so the carousel stays and a 2307 with nothing above it
        // returns false.
        if (screens.size() > 1)
        {
            screens.removeElementAt(screens.size() - 1);
            return true;
        }
        return false;
    }

    public final void release()
    {
        if (screens != null)
        {
            // The stack is emptied without releasing its screens; only the carousel is released.
            // menu must be non-null, so onHide must have run.
            screens.removeAllElements();
            screens = null;
        }

        menu.release();
        menu = null;
        friendList = null;
        messageBox = null;
        System.gc();
    }
}
