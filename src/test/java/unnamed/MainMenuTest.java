package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu's eight items, reached by the digit keys of the tip (tips[16]) and by the arrow keys. */
public class MainMenuTest {
    private static MainMenuScreen menu;

    /** Waits until no caption slides or wobbles, so the menu takes the next key. */
    private static void waitIdle() throws Exception {
        Emulator.waitFor("the menu at rest", new Emulator.Condition() {
            public boolean met() {
                return Emulator.atRest(menu) && BaseScreen.eventQueue.isEmpty() && Emulator.top() == menu;
            }
        });
    }

    /** An item that needs an account: its screen opens under the welcome dialog; 进入练功房, then 返回 to the menu. */
    private static void opensUnderWelcome(int item, Class screen) throws Exception {
        Emulator.choose(101);
        Emulator.waitForTop(PracticeScreen.class);
        assertEquals(item, menu.selectedItem);
        assertTrue(screen.isInstance(GameCanvas.screenStack.elementAt(1)));
        Emulator.key(Emulator.RIGHT_SOFT);
        waitIdle();
    }

    @Test
    public void digitKeysAndArrowsOpenTheItems() throws Exception {
        Emulator.startAtMainMenu();
        menu = (MainMenuScreen) Emulator.top();
        waitIdle();
        // Arrows move between neighbouring icons (slots of cursorOrder), from 练功房 at slot 0.
        int[] arrows = {Emulator.RIGHT, Emulator.UP, Emulator.LEFT, Emulator.DOWN};
        int[] reached = {5, 2, 1, 2}; // 排行榜, 音乐厅, 舞厅, 音乐厅
        for (int i = 0; i < arrows.length; i++) {
            Emulator.key(arrows[i]);
            waitIdle();
            assertEquals(reached[i], menu.selectedItem);
        }
        Emulator.key(Emulator.FIRE);
        opensUnderWelcome(2, MusicListScreen.class);

        // 1 舞厅, 2 我秀, 3 音乐厅, 5 排行榜, 7 咖啡屋
        int[] digits = {'1', '2', '3', '5', '7'};
        int[] items = {1, 4, 2, 5, 3};
        Class[] screens = {MainScreen.class, ShopScreen.class, MusicListScreen.class, ScreenManager.class,
                FriendsScreenManager.class};
        for (int i = 0; i < digits.length; i++) {
            Emulator.key(digits[i]);
            opensUnderWelcome(items[i], screens[i]);
        }
        Emulator.openFromMainMenu('4', PracticeScreen.class); // 练功房
        assertEquals(0, menu.selectedItem);
        Emulator.key(Emulator.RIGHT_SOFT); // 返回 (125)
        waitIdle();
        Emulator.key(Emulator.RIGHT); // from 练功房's slot, where '4' put the cursor, as at the start
        waitIdle();
        assertEquals(5, menu.selectedItem);
        Emulator.key('6'); // 设置
        waitIdle();
        assertEquals(6, menu.selectedItem);
        assertTrue(menu.activeScreen == MainMenuScreen.settingsMenu);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE); // 返回 (1008)
        Emulator.key('8'); // 退出: asks first
        waitIdle();
        assertEquals(7, menu.selectedItem);
        assertEquals(114, ((CountdownChoiceScreen) menu.activeScreen).items[0].userId);
    }
}
