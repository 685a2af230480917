package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import midlet.Dance;

/** Main menu item 8 (exit) saves record 1 of DP13; records 1 and 2 read back through the loader the next start runs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {
    /** GameCanvas.loadProgress, which GameCanvas's constructor runs on every start. */
    private static void loadProgress() throws Exception {
        Method load = GameCanvas.class.getDeclaredMethod("loadProgress", new Class[0]);
        load.setAccessible(true);
        load.invoke(null, new Object[0]);
    }

    /** Saves record 1 with the given account and a tail field (speedLevel), clears them, and reads them back. */
    private static void roundTrip(int accountType, String name, String pwd, int keys) throws Exception {
        GameCanvas.accountType = (byte) accountType;
        Dance.titleText = name;
        Dance.password = pwd;
        GameCanvas.speedLevel = (byte) keys;
        GameCanvas.saveMainRecord();
        GameCanvas.accountType = 9;
        Dance.titleText = Dance.password = "old";
        GameCanvas.speedLevel = 0;
        loadProgress();
        assertEquals(accountType, GameCanvas.accountType);
        assertEquals(keys, GameCanvas.speedLevel);
    }

    /** Runs first (name order), while the MIDlet is still up. */
    @Test
    public void a_recordLayoutsReadBack() throws Exception {
        Emulator.startAtMainMenu();
        // A deregistered phone (1005): no account, but the name is still in memory; it is not stored.
        roundTrip(0, "ann", "pw", 8);
        assertEquals("old", Dance.titleText);
        roundTrip(1, "ann", "pw", 4);
        assertEquals("ann", Dance.titleText);
        assertEquals("pw", Dance.password);
        // 注册 (1002) or 重新登录 (1001) cancelled on a phone that never logged in: an account, no name yet.
        roundTrip(1, null, null, 8);

        // Record 2, the mission table: 4 default stages.
        GameCanvas.saveSecondRecord();
        GameCanvas.entryCount = 0;
        GameCanvas.stageNames = null;
        loadProgress();
        assertEquals(4, GameCanvas.entryCount);
        assertEquals(4, GameCanvas.stageNames.length);
        assertEquals("\u6311\u6218\u5b8c\u7f8e", GameCanvas.stageNames[3]);
        assertEquals(9000, GameCanvas.stageSongLengths[3]);
        GameCanvas.accountType = 0;
    }

    @Test
    public void b_exitSavesTheSettings() throws Exception {
        Emulator.startAtMainMenu();
        final MainMenuScreen menu = (MainMenuScreen) Emulator.top();
        GameCanvas.musicOn = 1;
        GameCanvas.sfxOn = 3;
        GameCanvas.songType = 1;
        GameCanvas.speedLevel = 8;
        GameCanvas.roundCount = 2;
        GameCanvas.defaultSongId = 2030;
        GameCanvas.defaultSongLevel = 150;
        GameCanvas.currentSongName = "\u52b2\u821e\u6d3e\u5bf9\u591c";
        Emulator.key('8');
        Emulator.waitFor("the exit dialog", new Emulator.Condition() {
            public boolean met() {
                return menu.activeScreen instanceof CountdownChoiceScreen;
            }
        });
        Emulator.key(Emulator.FIRE); // 确定 (114)
        Emulator.waitFor("the MIDlet to end", new Emulator.Condition() {
            public boolean met() {
                return Dance.getGameCanvas() == null;
            }
        });
        GameCanvas.startStage = 0;
        GameCanvas.musicOn = GameCanvas.sfxOn = 2;
        GameCanvas.songType = 0;
        GameCanvas.speedLevel = 4;
        GameCanvas.roundCount = 1;
        GameCanvas.defaultSongId = GameCanvas.defaultSongLevel = 0;
        GameCanvas.currentSongName = null;
        loadProgress();
        assertEquals(1, GameCanvas.startStage);
        assertEquals(1, GameCanvas.musicOn);
        assertEquals(3, GameCanvas.sfxOn);
        assertEquals(1, GameCanvas.songType);
        assertEquals(8, GameCanvas.speedLevel);
        assertEquals(2, GameCanvas.roundCount);
        assertEquals(2030, GameCanvas.defaultSongId);
        assertEquals(150, GameCanvas.defaultSongLevel);
        assertEquals("\u52b2\u821e\u6d3e\u5bf9\u591c", GameCanvas.currentSongName);
    }
}
