package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import midlet.Dance;

/** Server notices in the lobby: the message bubble (key 0 opens the cafe's messages), loudspeaker and system bubbles, a notice, and a notice with a link (which ends the game). */
public class NoticeTest {

    private static String lastBubble() {
        return ((PaddedText) GameCanvas.bubbles.lastElement()).paddedText.trim();
    }

    private static void waitForBubble(final String text) throws Exception {
        Emulator.waitFor("the bubble " + text, new Emulator.Condition() {
            public boolean met() {
                return !GameCanvas.bubbles.isEmpty() && text.equals(lastBubble());
            }
        });
    }

    @Test
    public void bubblesNoticesAndLink() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("reader", "pw1");
        Emulator.login("reader", "pw1");
        Emulator.key('1');
        Emulator.waitForTop(MainScreen.class);
        final MainScreen lobby = (MainScreen) Emulator.top();
        Peer writer = Peer.login("writer", "pw2");

        // a system bubble; 0 while it is on screen is not a message: nothing opens
        Emulator.servers.bubble("server restarts at 5");
        waitForBubble("server restarts at 5");
        Emulator.waitFor("the system bubble on screen", new Emulator.Condition() {
            public boolean met() {
                PaddedText shown = Dance.getGameCanvas().currentBubble;
                return shown != null && shown.x == 1;
            }
        });
        Emulator.key('0');
        assertSame(lobby, Emulator.top());

        // a message: the bubble says so, and 0 opens the cafe on its messages tab
        ProfileRequest message = new ProfileRequest();
        message.setProfile("see you", "reader", "writer");
        writer.send(message);
        waitForBubble("writer发来留言！(按0查看)");
        Emulator.waitFor("the message bubble on screen", new Emulator.Condition() {
            public boolean met() {
                PaddedText shown = Dance.getGameCanvas().currentBubble;
                return shown != null && shown.x == 2;
            }
        });
        Emulator.key('0');
        Emulator.waitForTop(FriendsScreenManager.class);
        FriendsScreenManager cafe = (FriendsScreenManager) Emulator.top();
        assertEquals(2, cafe.menu.selected);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForTop(MainScreen.class);

        // a loudspeaker (writer buys one and uses it)
        ItemUseRequest buy = new ItemUseRequest();
        buy.itemId = 1;
        writer.ask(buy, 646);
        ChatPacket speak = new ChatPacket();
        speak.setMessage(1, "dance tonight");
        writer.send(speak);
        waitForBubble("【小喇叭】writer：dance tonight");

        // a notice, then a notice with a link: 进入 hands the address to the phone and ends the game
        Emulator.servers.notice("welcome back");
        Emulator.waitForTop(CountdownChoiceScreen.class);
        assertEquals("welcome back", Panels.text((CountdownChoiceScreen) Emulator.top()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainScreen.class);
        Emulator.servers.notice(1, "new version", "127.0.0.1:" + Emulator.servers.httpPort() + "/new");
        Emulator.waitForTop(CountdownChoiceScreen.class);
        assertEquals("new version", Panels.text((CountdownChoiceScreen) Emulator.top()));
        Emulator.choose(132);
        Emulator.waitFor("the game to end", new Emulator.Condition() {
            public boolean met() {
                return Dance.finished;
            }
        });
    }
}
