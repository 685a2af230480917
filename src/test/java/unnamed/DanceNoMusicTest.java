package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A mission whose song is not on the phone: 无音乐继续 (164) plays silent, and a missed condition fails. */
public class DanceNoMusicTest {
    @Test
    public void missingSongPlaysSilentAndFails() throws Exception {
        Emulator.startAtMainMenu();
        GameCanvas.stageSongIds[2] = 3999; // as a server's mission table names a song not yet downloaded
        DanceTest.openMission(2); // 定点打分: exactly 1000 points
        Emulator.key(Emulator.LEFT_SOFT); // 开始 (117)
        Emulator.choose(164); // 本地没有该音乐 -> 无音乐继续
        Emulator.waitForTop(DanceGameScene.class);
        DanceGameScene game = (DanceGameScene) Emulator.top();
        assertNull(GameCanvas.musicPlayer);
        DanceTest.endSoon(game);
        Emulator.waitForTop(ResultDialog.class);
        ResultDialog results = (ResultDialog) Emulator.top();
        assertEquals("0", results.headerRows[3][1]);
        assertEquals("\u5bf9\u4e0d\u8d77,\u60a8\u6ca1\u6709\u8fc7\u5173\uff01", results.text); // 对不起,您没有过关！
        assertEquals(117, results.entries[0].userId); // 再次挑战
        assertEquals(124, results.entries[1].userId);
    }
}
