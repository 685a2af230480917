/*
 * Drives main menu settings through emulated keys: '#' switches both sound levels off, the sound
 * menu then steps music and effect levels, and the help box is checked against the expected text.
 * The pick helper reads and waits on the global GameCanvas.musicOn and sfxOn levels, so each step
 * starts from the levels the previous one left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Main menu item 6 (settings): the sound levels (1006), the '#' key and the help text (1007). */
public class SettingsTest {
    /** Presses fire on the sound menu's item with the given command and waits until the levels read as expected. */
    private static void pick(final MenuScreen sound, int command, final int music, final int sfx) throws Exception {
        // Each DOWN waits for selectedIndex to change before the next press, so presses cannot run
        // ahead of the menu.
        while (sound.items[sound.selectedIndex].userId != command) {
            final int at = sound.selectedIndex;
            Emulator.key(Emulator.DOWN);
            Emulator.waitFor("the cursor", () -> sound.selectedIndex != at);
        }
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("music " + music + ", effects " + sfx, () -> GameCanvas.musicOn == music && GameCanvas.sfxOn == sfx);
    }

    @Test
    public void soundLevelsHashKeyAndHelp() throws Exception {
        Emulator.startAtMainMenu();
        final MainMenuScreen menu = (MainMenuScreen) Emulator.top();
        Emulator.key('#'); // both on (2) -> off
        Emulator.waitFor("sound off", () -> GameCanvas.musicOn == 0 && GameCanvas.sfxOn == 0);

        Emulator.setting(1006);
        Emulator.waitFor("the sound menu", () -> menu.activeScreen instanceof MenuScreen && menu.activeScreen != MainMenuScreen.settingsMenu);
        MenuScreen sound = (MenuScreen) menu.activeScreen;
        // Music goes from 0 to 1 (low) while effects stay at 0.
        pick(sound, 1010, 1, 0);
        assertEquals("\u80cc\u666f\u4e50:[\u4f4e]", sound.items[0].label); // 背景乐:[低]
        // Each fire on 1011 raises effects by one: 1, 2, 3, then the fourth press wraps back to 0.
        pick(sound, 1011, 1, 1);
        pick(sound, 1011, 1, 2);
        pick(sound, 1011, 1, 3);
        assertEquals("\u6548\u679c\u97f3:[\u9ad8]", sound.items[1].label); // 效果音:[高]
        pick(sound, 1011, 1, 0);
        // The cursor is still on the effects item, so one DOWN reaches the item below it.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 返回 (1009)
        Emulator.waitFor("the settings menu", () -> menu.activeScreen == MainMenuScreen.settingsMenu);

        Emulator.setting(1007);
        Emulator.waitFor("the help box", () -> menu.activeScreen instanceof TextScrollBox);
        TextScrollBox help = (TextScrollBox) menu.activeScreen;
        assertEquals(Panels.helpText(), Panels.text(help));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the settings menu", () -> menu.activeScreen == MainMenuScreen.settingsMenu);
    }
}
