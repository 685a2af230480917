/*
 * Opens the practice room on a fresh phone and reads the mission names straight from record 2. The
 * list must show those names in order plus a last 日常训练 row. It checks the first mission's detail
 * rows, then goes back and opens 日常训练. There it changes mode, keys, scene and song through its
 * rows, and checks both the GameCanvas statics and the row text those choices produce. The
 * practice screen is kept in a static so waitForCurrent's condition can see which child screen is
 * current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** 练功房: the missions of DP13 record 2 (defaults on a fresh phone), a mission's details, and 日常训练 set up by its rows. */
public class PracticeTest {
    private static PracticeScreen practice;

    private static void waitForCurrent(final Class type) throws Exception {
        Emulator.waitFor(type.getName(), new Emulator.Condition() {
            public boolean met() {
                return type.isInstance(practice.current);
            }
        });
    }

    @Test
    public void missionListDetailsAndDailyPracticeSettings() throws Exception {
        Emulator.startAtMainMenu();
        practice = DanceTest.openMission(1); // 新手过关
        // The record starts with a count byte. Then (count + 1) * 8 bytes are skipped, which is 40
        // for four missions. Each mission then holds two ints, the name, 19 fixed bytes, a string,
        // 8 bytes and two strings. Every field is read or skipped to reach the next mission, so a
        // layout change would misalign the reads, giving wrong names or an EOFException.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Emulator.record(2)));
        int count = in.readByte();
        in.skipBytes((count + 1) * 8);
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < count; i++) {
            in.readInt();
            in.readInt();
            names.append(in.readUTF()).append('\n');
            in.skipBytes(1 + 4 + 4 + 1 + 1 + 4 + 4);
            in.readUTF();
            in.skipBytes(8);
            in.readUTF();
            in.readUTF();
        }
        assertEquals(4, count);
        // The list is the record's names in order with 日常训练 appended as the last row.
        assertEquals(names + "\u65e5\u5e38\u8bad\u7ec3\n", Panels.rows(practice.display)); // + 日常训练
        assertEquals("\u4efb\u52a1\uff1a\u65b0\u624b\u8fc7\u5173\n\u8fc7\u5173\u6761\u4ef6\uff1a\u8d85\u8fc71000\u5206\n"
                + "\u5956\u52b1\uff1a110G\n\u6a21\u5f0f\uff1a\u81ea\u7531+\u56db\u952e\n\u573a\u666f\uff1a\u6c99\u6ee9\n"
                + "\u97f3\u4e50\uff1a\u624b\u821e\u68a6\u4e16\u754c\n\u96be\u5ea6\uff1a100\n\u65f6\u95f4\uff1a30\u79d2\n",
                Panels.rows(practice.detailScreen.menu)); // 任务/过关条件：超过1000分/奖励：110G/模式：自由+四键/场景：沙滩/音乐/难度/时间：30秒

        // Going back must return to the mission list before the cursor can move to 日常训练.
        Emulator.key(Emulator.RIGHT_SOFT); // 返回 (9000)
        waitForCurrent(PagedListPanel.class);
        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE); // 日常训练
        waitForCurrent(MissionScreen.class);
        MissionScreen detail = practice.detailScreen;
        // Before any song is chosen for 日常训练, selectedStage is -1.
        assertEquals(-1, GameCanvas.selectedStage);
        Panels.pick(detail.menu, 9304); // 模式 row: the mode/keys popup
        Emulator.waitFor("the mode popup", new Emulator.Condition() {
            public boolean met() {
                return practice.detailScreen.popup != null;
            }
        });
        // In the popup, FIRE cycles the value of the row under the cursor and DOWN moves to the
        // next row. The third row, 返回, closes it.
        Emulator.key(Emulator.FIRE); // 模式 -> 同步
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 键数 -> 八键
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 返回
        // Firing the scene row cycles the scene once, with no popup.
        Panels.pick(detail.menu, 9306); // 场景 row: 沙滩 -> 快餐店
        Panels.pick(detail.menu, 9301); // 音乐 row: the phone's songs
        waitForCurrent(PlaylistView.class);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // 劲舞派对夜
        waitForCurrent(MenuScreen.class);
        Emulator.key(Emulator.FIRE); // 设置为当前音乐 (4505)
        waitForCurrent(MissionScreen.class);
        // These statics are what the mode, keys and song choices wrote. The row text below shows
        // the same choices as the player sees them.
        assertEquals(1, GameCanvas.songType);
        assertEquals(8, GameCanvas.speedLevel);
        assertEquals(2, GameCanvas.roundCount);
        assertEquals(2030, GameCanvas.defaultSongId);
        // Only the end of the rows is checked, from the mode row on. The difficulty now reads 150
        // after these choices.
        assertTrue(Panels.rows(detail.menu).endsWith("\u6a21\u5f0f\uff1a\u540c\u6b65+\u516b\u952e\n\u573a\u666f\uff1a\u5feb\u9910\u5e97\n"
                + "\u97f3\u4e50\uff1a\u52b2\u821e\u6d3e\u5bf9\u591c\n\u96be\u5ea6\uff1a150\n")); // 同步+八键/快餐店/劲舞派对夜/150
    }
}
