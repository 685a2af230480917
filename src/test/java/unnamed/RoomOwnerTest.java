package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The room owner's settings (keys, mode, bonus, music, lock), inviting a player, kicking him, items and leaving. */
public class RoomOwnerTest {
    private static MainScreen lobby;
    private static LobbyScreen room;
    private static Peer guest;

    /** Once per JVM "owner" logs in and opens the lobby ("guest" is online in the lobby); creates a room if none is open. */
    private static synchronized void ownRoom() throws Exception {
        if (lobby == null) {
            Emulator.startLoggedIn("owner", "pw1");
            lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
            guest = Peer.login("guest", "pw2");
            guest.ask(new EnterLobbyRequest(), 571);
        }
        Emulator.waitFor("the room list or a room", new Emulator.Condition() {
            public boolean met() {
                return lobby.roomList != null && lobby.roomList.listLoaded
                        && (lobby.panels.size() == 1 || Panels.last(lobby.panels) instanceof LobbyScreen);
            }
        });
        if (lobby.panels.size() == 1) {
            room = Panels.createRoom(lobby);
        }
        Emulator.waitFor("the bare room", new Emulator.Condition() {
            public boolean met() {
                return room.screens.size() == 1 && room.room.menu.itemCount == 8;
            }
        });
    }

    /** The label of the room row that posts this command. */
    private static String row(int command) {
        PagedListPanel rows = room.room.menu;
        for (int i = 0; i < rows.itemCount; i++) {
            if (rows.items[i].userId == command) {
                return rows.items[i].label;
            }
        }
        return null;
    }

    private static void waitForRow(final int command, final String label) throws Exception {
        Emulator.waitFor("row " + label, new Emulator.Condition() {
            public boolean met() {
                return label.equals(row(command));
            }
        });
    }

    private static Object inRoom(Class type) throws Exception {
        return Panels.waitForLast(room.screens, type);
    }

    @Test
    public void settingsInviteKickItemsAndLeave() throws Exception {
        ownRoom();
        // keys: 八键, then mode: 同步
        Panels.pick(room.room.menu, 2151);
        Panels.pick((MenuScreen) inRoom(MenuScreen.class), 2155);
        waitForRow(2151, "模式：八键+自由");
        Panels.pick(room.room.menu, 2151);
        Panels.pick((MenuScreen) inRoom(MenuScreen.class), 2161);
        waitForRow(2151, "模式：八键+同步");

        // bonus: the first offer, 10G
        Panels.pick(room.room.menu, 2152);
        Panels.pick((CountdownChoiceScreen) inRoom(CountdownChoiceScreen.class), 2105);
        waitForRow(2152, "奖金：10G");

        // lock, then open again
        Panels.pick(room.room.menu, 2158);
        waitForRow(2157, "开放房间");
        Panels.pick(room.room.menu, 2157);
        waitForRow(2158, "锁定房间");

        // music: the second built-in song from the playlist
        Panels.pick(room.room.menu, 2153);
        final MusicListScreen music = (MusicListScreen) inRoom(MusicListScreen.class);
        PagedListPanel songs = MusicListScreen.playlistView.songList;
        Emulator.key(Emulator.DOWN);
        assertEquals(GameCanvas.recordIds[1], songs.getSelectedItem().kind);
        Emulator.key(Emulator.FIRE);
        Panels.pick((MenuScreen) Panels.waitForLast(music.items, MenuScreen.class), 4505);
        waitForRow(2153, "音乐：" + GameCanvas.recordNames[1] + " 难度：150");
        Emulator.waitFor("设置音乐成功 to close", new Emulator.Condition() {
            public boolean met() {
                return music.items.size() == 1;
            }
        });
        Emulator.key(Emulator.RIGHT_SOFT);
        ownRoom();

        // invite guest from the friends list (he asked to be a friend first): he accepts (625) and enters
        AddFriendRequest befriend = new AddFriendRequest();
        befriend.setCredentials("hi", "owner");
        guest.send(befriend);
        Emulator.choose(126);
        guest.await(547);
        Panels.pick(room.room.menu, 2163);
        Panels.pick((MenuScreen) inRoom(MenuScreen.class), 2109);
        final FriendsScreenManager friends = (FriendsScreenManager) inRoom(FriendsScreenManager.class);
        Emulator.waitFor("the friends list", new Emulator.Condition() {
            public boolean met() {
                return friends.friendList.menu.itemCount > 0;
            }
        });
        Panels.pick(friends.friendList.menu, 2219);
        ListReply invitation = new ListReply();
        invitation.parse(guest.await(585));
        assertEquals("owner", invitation.inviterName);
        assertEquals(room.room.roomIndex, invitation.roomIndex);
        AcceptInviteRequest accept = new AcceptInviteRequest();
        accept.roomIndex = invitation.roomIndex;
        StatePacket entered = new StatePacket();
        entered.parse(guest.ask(accept, 626));
        assertEquals(0, entered.result);
        IntValuePacket enter = new IntValuePacket(); // as the client does after 626: 630, and the room opens
        enter.value = entered.roomId;
        RoomState joined = new RoomState();
        joined.parse(guest.ask(enter, 521));
        assertEquals(2, joined.playerCount);
        waitForRow(2162, "房客：guest 新手 等待");

        // kick him
        Panels.pick(room.room.menu, 2162);
        Panels.pick((MenuScreen) inRoom(MenuScreen.class), 2106);
        assertEquals("您把对方踢出了房间！", Panels.dialogText(room.screens));
        KickReply kicked = new KickReply();
        kicked.parse(guest.await(538));
        assertEquals(3, kicked.result);
        Emulator.key(Emulator.FIRE);
        ownRoom();
        assertEquals("房客：", room.room.menu.items[4].label);

        // items: my bag, then back
        Panels.pick(room.room.menu, 2166);
        inRoom(ItemBagScreen.class);
        Emulator.key(Emulator.RIGHT_SOFT);
        ownRoom();

        // leave: the room list again
        Panels.leaveRoom(lobby);
    }

    /** Invite with an empty name (the form refuses), then a name that is not online (邀请好友失败). */
    @Test
    public void inviteNobody() throws Exception {
        ownRoom();
        Panels.pick(room.room.menu, 2163);
        Panels.pick((MenuScreen) inRoom(MenuScreen.class), 2108);
        SocialDialog form = Panels.send("", null);
        assertEquals("未填写呢称！", ((Alert) Emulator.current()).getString());
        form.primaryField.setString("nobody");
        Panels.command(form.sendCommand, form);
        assertEquals("邀请好友失败！", Panels.dialogText(room.screens));
        Emulator.key(Emulator.FIRE);
    }
}
