package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** 舞厅: the room list, entering a room (from the list, quick match, by number, create) and the room screen with its chat. */
public class LobbyTest {
    private static MainScreen lobby;

    /** Waits for the room screen, and for the request's wait (ProgressBar, 130 "send failed" at 30 s) to be over. */
    private static LobbyScreen waitForRoom() throws Exception {
        LobbyScreen room = (LobbyScreen) Panels.waitForLast(lobby.panels, LobbyScreen.class);
        Emulator.waitFor("the end of the wait", new Emulator.Condition() {
            public boolean met() {
                return ProgressBar.getInstance().idle; // true: no wait running
            }
        });
        return room;
    }

    /** 选项 in the room list, then one of its items. */
    private static void option(int command) throws Exception {
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.pick((MenuScreen) Panels.waitForLast(lobby.panels, MenuScreen.class), command);
    }

    /** Once per JVM: log in and open the lobby (main menu key 1); then waits for the bare room list. */
    private static synchronized void enterLobby() throws Exception {
        if (lobby == null) {
            Emulator.startLoggedIn("dancer", "pw1");
            lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
        }
        Panels.waitForRoomList(lobby);
    }

    @Test
    public void roomListQuickMatchNumberCreateAndRoomChat() throws Exception {
        enterLobby();
        final ScrollTable list = lobby.roomList.menu;
        Panels.pick(list, 2052);
        Emulator.waitFor("page 2", new Emulator.Condition() {
            public boolean met() {
                return lobby.roomList.page == 2 && list.items[0].kind == 10;
            }
        });

        // the first room of page 2 (room 11)
        Panels.pick(list, 2055);
        LobbyScreen room = waitForRoom();
        assertEquals(10, room.room.roomIndex);
        assertEquals(1, room.room.ownerFlag);
        assertEquals("房主：dancer 新手 就绪", room.room.menu.items[3].label);
        Panels.leaveRoom(lobby);

        // quick match finds the room where another player waits
        Peer peer = Peer.login("partner", "pw2");
        peer.ask(new EnterLobbyRequest(), 571);
        assertEquals(1, peer.enterRoom(5).playerCount);
        option(2056);
        room = waitForRoom();
        assertEquals(5, room.room.roomIndex);
        assertEquals(0, room.room.ownerFlag);
        RoomState seen = new RoomState();
        seen.parse(peer.await(521));
        assertEquals(2, seen.playerCount);
        assertEquals("dancer", seen.playerNames[1]);

        // room chat both ways ('*' opens the form addressed to everybody)
        Emulator.key('*');
        SocialDialog form = Panels.send("hello room", null);
        assertEquals("大家", form.secondaryField.getString());
        ChatMessage heard = new ChatMessage();
        heard.parse(peer.await(545));
        assertEquals("hello room", heard.message);
        assertEquals("dancer", heard.sender);
        RoomChatRequest say = new RoomChatRequest();
        say.setMessage("hi dancer", "partner");
        peer.send(say);
        final ChatScreen chat = room.chat;
        Emulator.waitFor("the peer's line in the room chat", new Emulator.Condition() {
            public boolean met() {
                return chat.messageList.itemCount > 0;
            }
        });
        assertEquals("partner说：hi dancer", chat.messageList.items[chat.messageList.itemCount - 1].label);

        // the owner picks a song this phone lacks: the guest is told it will dance without music
        ItemRequest music = new ItemRequest();
        music.value = 3001;
        peer.ask(music, 1284);
        CountdownChoiceScreen dialog = (CountdownChoiceScreen) Panels.waitForLast(room.screens, CountdownChoiceScreen.class);
        assertEquals("您未下载房间设定的音乐“Loopback Beat”，因此，游戏将无声运行。", Panels.text(dialog));
        Panels.pick(dialog, 2103); // 无声就无声
        // the owner sets a bonus: the guest accepts it
        BonusRequest bonus = new BonusRequest();
        bonus.value = 50;
        peer.ask(bonus, 635);
        dialog = (CountdownChoiceScreen) Panels.waitForLast(room.screens, CountdownChoiceScreen.class);
        assertEquals("房主将此房间奖金设置为“50G。", Panels.text(dialog));
        Panels.pick(dialog, 2103);
        // the owner kicks the guest: told so, back to the room list
        SimpleRequest kick = new SimpleRequest();
        kick.value = 1;
        peer.send(kick);
        assertEquals("您被房主踢出了房间！", Panels.dialogText(room.screens));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the room list", new Emulator.Condition() {
            public boolean met() {
                return lobby.panels.size() == 1;
            }
        });
        peer.send(new LeaveRoomRequest());

        // room by number: 2 5 -> "025" -> room 25
        option(2057);
        Emulator.key('2');
        Emulator.key('5');
        Emulator.key(Emulator.FIRE);
        room = waitForRoom();
        assertEquals(24, room.room.roomIndex);
        Panels.leaveRoom(lobby);

        // create a room: the first free one
        option(2058);
        room = waitForRoom();
        assertEquals(0, room.room.roomIndex);
        assertEquals(1, room.room.ownerFlag);
        Panels.leaveRoom(lobby);
    }

    /** A room number that does not exist, and a full room picked from the list. */
    @Test
    public void noSuchRoomAndFullRoom() throws Exception {
        enterLobby();
        option(2057);
        Emulator.key(Emulator.FIRE); // "000" is room 0, sent as -1
        assertEquals("此房间不存在，您不能进入！", Panels.dialogText(lobby.panels));
        Emulator.key(Emulator.FIRE);

        Peer a = Peer.login("full1", "pw"), b = Peer.login("full2", "pw");
        a.enterRoom(2);
        assertEquals(2, b.enterRoom(2).playerCount);
        final ScrollTable list = lobby.roomList.menu;
        Panels.pick(list, 2052); // page forward and back to see the list as it is now
        Emulator.waitFor("page 2", new Emulator.Condition() {
            public boolean met() {
                return lobby.roomList.page == 2;
            }
        });
        Panels.pick(list, 2051);
        Emulator.waitFor("room 3 busy", new Emulator.Condition() {
            public boolean met() {
                return lobby.roomList.page == 1 && "忙碌".equals(list.cells[2 * list.columnCount + 1]);
            }
        });
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(2, list.getSelectedItem().kind);
        Emulator.key(Emulator.FIRE);
        assertEquals("此房间人数已满，您不能进入！", Panels.dialogText(lobby.roomList.screenStack));
        Emulator.key(Emulator.FIRE);
    }
}
