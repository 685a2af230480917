package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

import midlet.Dance;

/** 咖啡屋 (main menu 7): the forum over HTTP, the friend list and the messages, with a second player (Peer). */
public class CafeTest {
    /**
     * Shared by every test; its await calls return the packets the game sends to pal, such as 548
     * for a friend request and 560 for a message.
     */
    private static Peer pal;
    /**
     * option() and tip() read this manager's screens, so a test must open the cafe before using
     * them.
     */
    private static FriendsScreenManager cafe;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.startLoggedIn("cafe", "pw");
        pal = Peer.login("pal", "pw2");
    }

    /** Main menu 7; the forum tab is shown first. */
    private static ForumScreen enter() throws Exception {
        cafe = (FriendsScreenManager) Emulator.openFromMainMenu('7', FriendsScreenManager.class);
        return cafe.forumPanel;
    }

    private static void waitForRows(final PagedListPanel list, final String shown) throws Exception {
        Emulator.waitFor("the rows " + shown, new Emulator.Condition() {
            public boolean met() {
                // Takes the same lock as Emulator's waits before reading state that the game's
                // event handlers change.
                synchronized (BaseScreen.eventQueue) {
                    // Each row is its label plus a newline, so "" means an empty list and the
                    // match must be exact, order included.
                    return Panels.rows(list).equals(shown);
                }
            }
        });
    }

    /** Moves the cursor to the row with this label and presses fire. */
    private static void open(PagedListPanel list, String label) throws Exception {
        // The loop has no break, so with duplicate labels the last row wins; target stays -1 when
        // no row matches and the assertion names the label.
        int target = -1;
        for (int i = 0; i < list.itemCount; i++) {
            if (label.equals(list.items[i].label)) {
                target = i;
            }
        }
        assertTrue("no row " + label, target >= 0);
        Panels.openRow(list, target);
    }

    private static void option(int command) throws Exception {
        // Waits until a MenuScreen is the last of the cafe's screens, then picks its item with
        // this command.
        Panels.pick((MenuScreen) Panels.waitForLast(cafe.screens, MenuScreen.class), command);
    }

    /** The tip the cafe shows; a key closes it. */
    private static String tip() throws Exception {
        // The text is read before '5' closes the dialog.
        String text = Panels.dialogText(cafe.screens);
        Emulator.key('5');
        return text;
    }

    @Test
    public void forumPagesTopicsAndPosts() throws Exception {
        final ForumScreen forum = enter();
        // The first page ends with its 下一页 row, which opens the second page.
        final String page1 = "== 舞友论坛(测试) ==\n大厅闲聊\n舞技交流\n歌曲推荐\n交友专区\n比赛讨论\n服装搭配\n意见建议\n下一页\n";
        waitForRows(forum.indexList, page1);
        open(forum.indexList, "下一页");
        waitForRows(forum.indexList, "论坛公告\n上一页\n");
        open(forum.indexList, "论坛公告");
        waitForRows(forum.detailList, "系统：这是本地测试服务器，数据不保存。\n系统：在分类里发言即可留言。\n");
        // Opening a topic moves focus to the detail list; the right soft key moves it back to the
        // index.
        assertSame(forum.detailList, forum.activePanel);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(forum.indexList, forum.activePanel);
        open(forum.indexList, "上一页");
        waitForRows(forum.indexList, page1);

        open(forum.indexList, "大厅闲聊");
        waitForRows(forum.detailList, "系统说：欢迎来到测试论坛\n");
        Emulator.key(Emulator.LEFT_SOFT); // 发言
        // The post has spaces and '&' in it and must come back unchanged.
        Panels.send("今晚8点 & 一起跳舞", null);
        String shown = "系统说：欢迎来到测试论坛\ncafe说：今晚8点 & 一起跳舞\n";
        // The post may not be listed on the first reload, so the topic is reopened up to five
        // times, 300 ms apart; waitForRows still fails after its own timeout.
        for (int i = 0; i < 5 && !Panels.rows(forum.detailList).equals(shown); i++) { // opened again until the post is in
            Emulator.key(Emulator.RIGHT_SOFT);
            open(forum.indexList, "大厅闲聊");
            Thread.sleep(300);
        }
        waitForRows(forum.detailList, shown);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.backToMainMenu();
    }

    @Test
    public void friendsAddViewMessageAndDelete() throws Exception {
        enter();
        // The right arrow switches to the friend tab, which starts empty for this new account.
        Emulator.key(Emulator.RIGHT);
        waitForRows(cafe.friendList.menu, "");
        Emulator.key(Emulator.LEFT_SOFT); // 添加
        Panels.send("pal", "一起跳舞吧");
        KeyInfoPacket request = new KeyInfoPacket();
        // The friend request reaches pal as packet 548.
        assertTrue(request.parse(pal.await(548)));
        FriendAnswerRequest accept = new FriendAnswerRequest();
        // pal answers cafe's request; the phone then shows the success tip.
        accept.setName("cafe", 0);
        pal.send(accept);
        assertEquals("添加好友成功！", tip());
        Emulator.waitFor("pal in the list", new Emulator.Condition() {
            public boolean met() {
                return cafe.friendList.menu.itemCount == 1 && "pal".equals(cafe.friendList.menu.items[0].name);
            }
        });

        // Fire on the selected friend opens its options menu.
        Emulator.key(Emulator.FIRE);
        option(2221); // 查看资料
        final PlayerProfileScreen profile = (PlayerProfileScreen) Panels.waitForLast(cafe.screens, PlayerProfileScreen.class);
        Emulator.waitFor("pal's profile", new Emulator.Condition() {
            public boolean met() {
                return Panels.rows(profile.menu).indexOf("pal") >= 0;
            }
        });
        Emulator.key(Emulator.RIGHT_SOFT);
        // Leaving the profile returns to the cafe's own menu.
        assertSame(cafe.menu, Panels.last(cafe.screens));

        Emulator.key(Emulator.FIRE);
        option(2220); // 发送留言
        Panels.send("周末见", null);
        SessionPacket note = new SessionPacket();
        assertTrue(note.parse(pal.await(560)));
        assertEquals("cafe", note.senderName);

        // the friend list as the server keeps it (inviting a friend to a room: RoomOwnerTest)
        Emulator.backToMainMenu();
        // Opening the cafe again shows the friend list as the server keeps it, so a count of 1
        // means the friendship was stored.
        enter();
        Emulator.key(Emulator.RIGHT);
        Emulator.waitFor("pal in the list", new Emulator.Condition() {
            public boolean met() {
                return cafe.friendList.menu.itemCount == 1;
            }
        });

        Emulator.key(Emulator.FIRE);
        option(2208); // 删除好友
        Emulator.waitFor("an empty list", new Emulator.Condition() {
            public boolean met() {
                return cafe.friendList.menu.itemCount == 0;
            }
        });
        assertSame(cafe.menu, Panels.last(cafe.screens));
        Emulator.backToMainMenu();
    }

    /** pal leaves a message for cafe, as the game server stores it. */
    private static void mailFromPal(String text) throws Exception {
        PrivateMessageRequest message = new PrivateMessageRequest();
        message.setMessage(text, "cafe", "pal");
        // Sent from pal's own connection, so the phone receives it as a stored message.
        pal.ask(message, 559);
    }

    @Test
    public void messagesFromKeyZeroReadReplyDeleteAndClear() throws Exception {
        Emulator.openFromMainMenu('3', MusicListScreen.class); // the music hall shows the news ticker
        mailFromPal("你好");
        final GameCanvas canvas = Dance.getGameCanvas();
        Emulator.waitFor("the message bubble", new Emulator.Condition() {
            public boolean met() {
                // The bubble text is compared after trim() because paddedText carries padding.
                return canvas.currentBubble != null && canvas.currentBubble.type == 2
                        && "pal发来留言！(按0查看)".equals(canvas.currentBubble.paddedText.trim());
            }
        });
        Emulator.key('0');
        Emulator.waitForTop(FriendsScreenManager.class);
        cafe = (FriendsScreenManager) Emulator.top();
        // Key 0 opens the cafe on the tab at index 2, the messages view.
        assertEquals(2, cafe.menu.selected);
        CommentScreen messages = cafe.messageView;
        waitForRows(messages.messageList, "pal 你好\n");

        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the message", new Emulator.Condition() {
            public boolean met() {
                // Opening a message swaps the view's screen to the reply menu.
                return cafe.messageView.screen == cafe.messageView.replyMenu;
            }
        });
        assertTrue(Panels.rows(messages.replyMenu).endsWith("发信人：pal\n你好\n"));
        Emulator.key(Emulator.LEFT_SOFT); // 回复
        Panels.send("收到", null);
        // The reply reaches pal as packet 560.
        assertTrue(new SessionPacket().parse(pal.await(560)));
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(messages.messageList, messages.screen);

        Emulator.key(Emulator.LEFT_SOFT);
        option(2215); // 删除
        waitForRows(messages.messageList, "");
        // New messages do not appear by themselves; only 刷新 lists them, in the order sent.
        mailFromPal("一");
        mailFromPal("二");
        Emulator.key(Emulator.LEFT_SOFT);
        option(2217); // 刷新
        waitForRows(messages.messageList, "pal 一\npal 二\n");
        Emulator.key(Emulator.LEFT_SOFT);
        option(2218); // 清空
        waitForRows(messages.messageList, "");

        Emulator.key(Emulator.LEFT_SOFT);
        option(2216); // 写留言
        Panels.send("晚安", "pal");
        assertTrue(new SessionPacket().parse(pal.await(560)));
        Emulator.key(Emulator.RIGHT_SOFT); // 返回 (113) as set when opened by key 0
        Emulator.waitForTop(MusicListScreen.class);
        Emulator.backToMainMenu();
    }

    @Test
    public void mistakes() throws Exception {
        enter();
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.LEFT_SOFT); // 添加 a player that does not exist
        // An empty second field.
        Panels.send("nobody", "");
        assertEquals("该用户不存在或者用户不在线,添加好友失败！", tip());

        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.LEFT_SOFT);
        option(2216); // 写留言 with no text: the form says so and stays
        // send returns the form, so the test can check that the form comes back after the alert.
        SocialDialog form = Panels.send("", "pal");
        assertEquals("不能发空消息！", ((Alert) Emulator.waitForForm(Alert.class)).getString());
        Panels.command(Alert.DISMISS_COMMAND, Emulator.current());
        // A final copy, since the anonymous class can only read final locals.
        final SocialDialog shown = form;
        Emulator.waitFor("the form again", new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() == shown;
            }
        });
        // Cancels the still-open form before the next attempt.
        Panels.command(form.cancelCommand, form);
        Emulator.key(Emulator.LEFT_SOFT);
        option(2216); // to a player that does not exist
        Panels.send("在吗", "nobody");
        assertEquals("此用户不存在，发送留言失败！", tip());
        // After a failed send the cafe's menu is back on top.
        assertSame(cafe.menu, Panels.last(cafe.screens));
        Emulator.backToMainMenu();
    }
}
