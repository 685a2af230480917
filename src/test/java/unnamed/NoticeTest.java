package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import midlet.Dance;

/**
 * Server notices in the lobby: system and loudspeaker bubbles, a notice, and a notice with a link (which ends the game).
 * The message bubble, whose key 0 opens the cafe's messages: CafeTest.messagesFromKeyZeroReadReplyDeleteAndClear.
 */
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
        Emulator.startLoggedIn("reader", "pw1");
        MainScreen lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
        Peer writer = Peer.login("writer", "pw2");

        // a system bubble; 0 while it is on screen is not a message: nothing opens
        Emulator.servers.bubble("server restarts at 5");
        waitForBubble("server restarts at 5");
        Emulator.waitFor("the system bubble on screen", new Emulator.Condition() {
            public boolean met() {
                PaddedText shown = Dance.getGameCanvas().currentBubble;
                return shown != null && shown.type == 1;
            }
        });
        Emulator.key('0');
        assertSame(lobby, Emulator.top());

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
        assertEquals("welcome back", Panels.dialogText(GameCanvas.screenStack));
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainScreen.class);
        Emulator.servers.notice(1, "new version", "127.0.0.1:" + Emulator.servers.httpPort() + "/new");
        assertEquals("new version", Panels.dialogText(GameCanvas.screenStack));
        Emulator.choose(132);
        Emulator.waitFor("the game to end", new Emulator.Condition() {
            public boolean met() {
                return Dance.finished;
            }
        });
    }
}
