/*
 * Opens a practice dance and brings up its pause menu twice: once with the right soft key, and
 * once by making another Form current so the canvas gets hideNotify. It checks that the game clock
 * stops under the menu and that continuing clears the active screen. The help box must show the /s
 * text, and closing it must give back the same menu. The last choice must leave only the main menu
 * and no music player. The scene is kept in a static so the anonymous conditions can read it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import midlet.Dance;

/** The pause menu of a dance: soft key or hideNotify; 继续游戏 9998, 帮助说明 9997 (the /s text), 返回主菜单 9996. */
public class PauseTest {
    private static DanceGameScene game;

    /**
     * Asserting the three ids in order is what lets later DOWN and FIRE presses be counted: row 0
     * continues, row 1 shows help and row 2 quits.
     */
    private static MenuScreen waitForPauseMenu() throws Exception {
        Emulator.waitFor("the pause menu", new Emulator.Condition() {
            public boolean met() {
                return game.activeScreen instanceof MenuScreen;
            }
        });
        MenuScreen menu = (MenuScreen) game.activeScreen;
        assertEquals(9998, menu.items[0].userId);
        assertEquals(9997, menu.items[1].userId);
        assertEquals(9996, menu.items[2].userId);
        return menu;
    }

    @Test
    public void pauseContinueHelpAndQuit() throws Exception {
        Emulator.startAtMainMenu();
        DanceTest.openMission(4); // 日常训练
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitForTop(DanceGameScene.class);
        game = (DanceGameScene) Emulator.top();

        Emulator.key(Emulator.RIGHT_SOFT);
        waitForPauseMenu();
        // If the clock moved during the 300 ms sleep, the menu would not be holding the game.
        long frozen = game.currentTime;
        Thread.sleep(300);
        assertEquals(frozen, game.currentTime); // the game stands still under the menu
        Emulator.key(Emulator.FIRE); // 继续游戏
        Emulator.waitFor("the game again", new Emulator.Condition() {
            public boolean met() {
                return game.activeScreen == null;
            }
        });

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Form("call")); // another screen takes the phone: hideNotify
        MenuScreen menu = waitForPauseMenu();
        // The canvas is made current again before any key, so the presses reach the pause menu and
        // not the Form.
        display.setCurrent(Dance.getGameCanvas());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 帮助说明
        Emulator.waitFor("the help box", new Emulator.Condition() {
            public boolean met() {
                return game.activeScreen instanceof TextScrollBox;
            }
        });
        TextScrollBox help = (TextScrollBox) game.activeScreen;
        assertEquals("\u5e2e\u52a9", help.text); // 帮助
        assertEquals(Panels.helpText(), Panels.text(help));
        Emulator.key(Emulator.RIGHT_SOFT);
        // Identity, not equality, shows that closing help returns to the menu that opened it
        // rather than building a new one.
        assertTrue(waitForPauseMenu() == menu);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 返回主菜单
        Emulator.waitForTop(MainMenuScreen.class);
        // Quitting must pop every screen above the main menu and clear the music player.
        assertEquals(1, GameCanvas.screenStack.size());
        assertNull(GameCanvas.musicPlayer);
    }
}
