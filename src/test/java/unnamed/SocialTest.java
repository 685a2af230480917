package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Lobby chat and the player actions (message, view, add friend, invite to dance), the requests a player receives, and GM. */
public class SocialTest {
    private static MainScreen lobby;
    private static Peer buddy;

    /** Once per JVM: "dancer" (a GM on the stand-in) logs in and opens the lobby; "buddy" waits in the lobby. */
    private static synchronized void enterLobby() throws Exception {
        if (lobby == null) {
            System.setProperty("standin.gm", "dancer");
            Emulator.startLoggedIn("dancer", "pw1");
            lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
            buddy = Peer.login("buddy", "pw2");
            buddy.ask(new EnterLobbyRequest(), 571);
        }
        Emulator.waitFor("the bare lobby", new Emulator.Condition() {
            public boolean met() {
                return Emulator.top() == lobby && lobby.roomList != null && lobby.roomList.listLoaded && lobby.panels.size() == 1;
            }
        });
    }

    /** The player says "hi" in the lobby; from that line in the chat tab, his popup gives the command. */
    private static void onPlayer(Peer player, String name, int command) throws Exception {
        LobbyChatRequest say = new LobbyChatRequest();
        say.setMessage("hi", name);
        player.ask(say, 566);
        PagedListPanel chat = waitForLastLine(name + "说：hi");
        if (lobby.menu.selected != 1) {
            Emulator.key(Emulator.RIGHT);
        }
        Panels.openRow(chat, chat.itemCount - 1);
        Panels.pick((MenuScreen) Panels.waitForLast(lobby.panels, MenuScreen.class), command);
    }

    /** Waits until the last line of the lobby's chat is this one; returns the chat list. */
    private static PagedListPanel waitForLastLine(final String line) throws Exception {
        final PagedListPanel chat = lobby.chatView.menu;
        Emulator.waitFor(line, new Emulator.Condition() {
            public boolean met() {
                return chat.itemCount > 0 && line.equals(chat.items[chat.itemCount - 1].label);
            }
        });
        return chat;
    }

    /** Waits for a room opened on the game canvas with this guest in it. */
    private static LobbyScreen roomWith(String guest) throws Exception {
        Emulator.waitForTop(LobbyScreen.class);
        final LobbyScreen room = (LobbyScreen) Emulator.top();
        final String row = "房客：" + guest;
        Emulator.waitFor("the room with " + guest, new Emulator.Condition() {
            public boolean met() {
                return room.room.menu.itemCount > 4 && room.room.menu.items[4].label.startsWith(row);
            }
        });
        return room;
    }

    @Test
    public void chatMessageViewFriendAndDanceInvite() throws Exception {
        enterLobby();
        // public chat both ways
        Emulator.key('*');
        assertEquals("大家", Panels.send("hello all", null).secondaryField.getString());
        LobbyChatMessage heard = new LobbyChatMessage();
        heard.parse(buddy.await(572));
        assertEquals("hello all", heard.text);
        assertEquals("dancer", heard.sender);

        // private message from the player popup (buddy's line in the chat tab)
        onPlayer(buddy, "buddy", 2405);
        assertEquals("buddy", Panels.send("psst", null).secondaryField.getString());
        SessionPacket note = new SessionPacket();
        note.parse(buddy.await(560));
        assertEquals("dancer", note.senderName);

        // view the player
        onPlayer(buddy, "buddy", 2406);
        final PlayerProfileScreen profile = (PlayerProfileScreen) Panels.waitForLast(lobby.panels, PlayerProfileScreen.class);
        Emulator.waitFor("buddy's profile", new Emulator.Condition() {
            public boolean met() {
                return profile.menu.itemCount > 0;
            }
        });
        assertEquals("昵称:buddy", profile.menu.items[0].label);
        Emulator.key(Emulator.RIGHT_SOFT);

        // add friend: buddy accepts
        onPlayer(buddy, "buddy", 2404);
        SocialDialog form = Panels.send(null, "be my friend");
        assertEquals("buddy", form.primaryField.getString());
        KeyInfoPacket request = new KeyInfoPacket();
        request.parse(buddy.await(548));
        assertEquals("dancer", request.senderName);
        assertEquals("be my friend", request.message);
        FriendAnswerRequest accept = new FriendAnswerRequest();
        accept.setName("dancer", 0);
        buddy.send(accept);
        assertEquals("添加好友成功！", Panels.dialogText(lobby.panels));
        Emulator.key(Emulator.FIRE);

        // invite to dance: buddy accepts, both are in a new room
        onPlayer(buddy, "buddy", 2410);
        DanceInvitePacket invite = new DanceInvitePacket();
        invite.parse(buddy.await(675));
        assertEquals("dancer", invite.inviterName);
        DanceInviteReply yes = new DanceInviteReply();
        yes.setReply("dancer", 0);
        buddy.send(yes);
        roomWith("buddy");
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForTop(MainScreen.class);
        buddy.send(new LeaveRoomRequest());
        buddy.ask(new EnterLobbyRequest(), 571);
    }

    @Test
    public void requestsToThisPlayerAndGm() throws Exception {
        enterLobby();
        Peer fan = Peer.login("fan", "pw3");
        // a friend request: 接受 answers 549 and fan hears 547(0)
        AddFriendRequest befriend = new AddFriendRequest();
        befriend.setCredentials("hello", "dancer");
        fan.send(befriend);
        assertEquals("fan要加您为好友。hello", Panels.dialogText(GameCanvas.screenStack));
        Emulator.choose(126);
        AddFriendReply added = new AddFriendReply();
        added.parse(fan.await(547));
        assertEquals(0, added.result);

        // an invitation to dance: 接受 opens a room with both
        ChatMessagePacket dance = new ChatMessagePacket();
        dance.setData("dancer");
        fan.send(dance);
        Emulator.choose(150);
        roomWith("dancer");
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForTop(MainScreen.class);

        // an invitation to fan's room 8: 接受 sends 625, then the room opens
        fan.enterRoom(7);
        NamedRequest join = new NamedRequest();
        join.setPayload(7, "dancer");
        fan.send(join);
        assertEquals("fan邀请您加入第8房游戏。", Panels.dialogText(GameCanvas.screenStack));
        Emulator.choose(129);
        LobbyScreen room = roomWith("dancer");
        assertEquals(7, room.room.roomIndex);
        // fan kicks dancer out: told so, back in the lobby as it was
        SimpleRequest kick = new SimpleRequest();
        kick.value = 1;
        fan.send(kick);
        assertEquals("您被房主踢出了房间！", Panels.dialogText(room.screens));
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainScreen.class);
        assertEquals(1, lobby.panels.size());
        assertSame(lobby.menu, lobby.panels.elementAt(0));

        // GM: mute fan (his next lobby line fails), then shout to everybody
        assertTrue(GameCanvas.adminLevel > 0);
        fan.send(new LeaveRoomRequest());
        fan.ask(new EnterLobbyRequest(), 571);
        onPlayer(fan, "fan", 2417);
        Panels.pick((CountdownChoiceScreen) Panels.waitForLast(lobby.panels, CountdownChoiceScreen.class), 2419);
        assertEquals("已让fan禁言！", Panels.dialogText(lobby.panels));
        Emulator.key(Emulator.FIRE);
        LobbyChatRequest say = new LobbyChatRequest();
        say.setMessage("still here", "fan");
        LobbyChatReply refused = new LobbyChatReply();
        refused.parse(fan.ask(say, 566));
        assertEquals(1, refused.result);
        onPlayer(buddy, "buddy", 2418);
        Panels.type("quiet please"); // the shout box
        RankListPacket shout = new RankListPacket();
        shout.parse(buddy.await(607));
        assertEquals("quiet please", shout.texts[0]);
        Emulator.waitFor("the shout bubble", new Emulator.Condition() {
            public boolean met() {
                return !GameCanvas.bubbles.isEmpty();
            }
        });
        assertEquals("dancer喊：quiet please", ((PaddedText) GameCanvas.bubbles.lastElement()).paddedText.trim());
    }

    /** 搜索 from a row of the online players: a name nobody has is refused, and that answer ends the request's wait. */
    @Test
    public void searchForAPlayerNobodyHas() throws Exception {
        enterLobby();
        for (int i = 0; i < 4 && lobby.menu.selected != 2; i++) {
            Emulator.key(Emulator.RIGHT);
        }
        try {
            final ScrollTable online = lobby.onlinePage.onlineList;
            Emulator.waitFor("the online players", new Emulator.Condition() {
                public boolean met() {
                    return online.itemCount > 0 && ProgressBar.getInstance().idle;
                }
            });
            Panels.openRow(online, 0);
            Panels.pick((MenuScreen) Panels.waitForLast(lobby.panels, MenuScreen.class), 2413);
            Panels.type("nobody");
            Panels.waitForDialog(lobby.panels, "搜索用户失败！");
            assertTrue(ProgressBar.getInstance().idle); // no "send failed" (130) 30 s later
        } finally {
            for (int i = 0; i < 8 && (lobby.menu.selected != 0 || lobby.panels.size() > 1); i++) {
                Emulator.key(Emulator.LEFT); // closes the dialog, then back to the first tab for the other tests
            }
        }
    }

    /** A second line within 5 s, and a friend request to a name nobody has. (An empty line: CafeTest.mistakes.) */
    @Test
    public void repeatedLineAndUnknownFriend() throws Exception {
        enterLobby();
        Emulator.key('*');
        Panels.send("one", null);
        Emulator.key('*');
        Panels.send("two", null);
        waitForLastLine("5秒钟内禁止重复发言"); // the refusal line
        LobbyChatMessage heard = new LobbyChatMessage();
        heard.parse(buddy.await(572));
        assertEquals("one", heard.text);

        onPlayer(buddy, "buddy", 2404);
        Panels.send("nobody", "hi");
        assertEquals("该用户不存在或者用户不在线,添加好友失败！", Panels.dialogText(lobby.panels));
        Emulator.key(Emulator.FIRE);
    }
}
