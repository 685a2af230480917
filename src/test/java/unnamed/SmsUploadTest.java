package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** 上传成绩 (148) by SMS: the phone here cannot send one, so it ends on the retry dialog and nothing counts as sent until a sent SMS is played. */
public class SmsUploadTest {
    private static final String FAILED = "\u5f88\u9057\u61be\uff0c\u7531\u4e8e\u7f51\u7edc\u4f20\u8f93\u7b49\u95ee\u9898"; // 很遗憾，由于网络传输等问题

    private static void waitForRetry() throws Exception {
        Emulator.waitFor("the retry dialog", new Emulator.Condition() {
            public boolean met() {
                return Emulator.top() instanceof CountdownChoiceScreen
                        && Emulator.hasItem((CountdownChoiceScreen) Emulator.top(), 148);
            }
        });
        assertTrue(Panels.text((CountdownChoiceScreen) Emulator.top()).startsWith(FAILED));
    }

    @Test
    public void uploadFailsToTheRetryDialog() throws Exception {
        Emulator.startAtMainMenu();
        DanceTest.openMission(0); // 练功夺宝抢手机: a contest, every score may be uploaded
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitForTop(DanceGameScene.class);
        DanceTest.endSoon((DanceGameScene) Emulator.top());
        Emulator.waitForTop(ResultDialog.class);
        ResultDialog results = (ResultDialog) Emulator.top();
        assertEquals(148, results.entries[0].userId);
        Emulator.key(Emulator.FIRE); // 上传成绩，参赛并抽票
        waitForRetry();
        Emulator.choose(148); // 重试: fails the same way
        waitForRetry();
        for (int i = 0; i < GameCanvas.progressTable.length; i++) {
            assertEquals(0, GameCanvas.progressTable[i][0]); // no upload counted
        }

        // Played here as the paid answer: the phone's sender posts -21 once the SMS went out. The upload counts, and
        // record 2 of the record store, where the progress table lives, keeps it.
        BaseScreen.postEventWithData(7, -21, new Integer(149));
        Emulator.waitFor("the thanks dialog", new Emulator.Condition() {
            public boolean met() {
                synchronized (BaseScreen.eventQueue) {
                    return Emulator.top() instanceof CountdownChoiceScreen && Emulator.hasItem((CountdownChoiceScreen) Emulator.top(), 128);
                }
            }
        });
        int row = GameCanvas.selectedStage + 1;
        assertEquals(1, GameCanvas.progressTable[row][0]);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(Emulator.record(2)));
        saved.skipBytes(1 + 8 * row);
        assertEquals(1, saved.readInt());
        assertEquals(GameCanvas.progressTable[row][1], saved.readInt());
        Emulator.choose(124); // 返回
        Emulator.waitForTop(PracticeScreen.class);
    }
}
