package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Practice mission 新手过关 (score over 1000 in 30 s) played on the beat, to the 119 results table. */
public class DanceTest {
    private static void press(int keyCode) throws InterruptedException {
        Emulator.tap(keyCode);
        Thread.sleep(20);
    }

    /** Each beat: the shown arrows, then '5' when the marker reaches the highlight (judgeWindowOffset into the beat). */
    static void playOnTheBeat(final DanceGameScene game) throws Exception {
        while (!game.gameOver) {
            Emulator.waitFor("a beat to judge", new Emulator.Condition() {
                public boolean met() {
                    return game.canJudge && game.introDone || game.gameOver;
                }
            });
            if (game.gameOver) {
                break;
            }
            final long beat = game.startTime;
            for (int i = game.noteCursor; i < game.noteCount; i++) {
                press(Emulator.ARROW_KEYS[game.noteKinds[i]]);
            }
            Emulator.waitFor("the judging point", new Emulator.Condition() {
                public boolean met() {
                    return System.currentTimeMillis() >= beat + game.judgeWindowOffset - 40 || game.startTime != beat;
                }
            });
            press('5');
            Emulator.waitFor("the judgement", new Emulator.Condition() {
                public boolean met() {
                    return !game.canJudge || game.gameOver;
                }
            });
        }
    }

    /** Drives time: once the lead-in is over, the song's end is moved to now, so the game ends at the next beat. */
    static void endSoon(final DanceGameScene game) throws Exception {
        Emulator.waitFor("the lead-in", new Emulator.Condition() {
            public boolean met() {
                return game.introDone;
            }
        });
        game.endTime = System.currentTimeMillis();
    }

    /** From the main menu: '4' (练功房), then the mission's row and fire; waits for its detail screen. */
    static PracticeScreen openMission(int row) throws Exception {
        Emulator.waitForMenuAtRest();
        final PracticeScreen practice = (PracticeScreen) Emulator.openFromMainMenu('4', PracticeScreen.class);
        Emulator.waitFor("the practice list", new Emulator.Condition() {
            public boolean met() {
                return !GameCanvas.transitionActive && practice.current == practice.display;
            }
        });
        for (int i = 0; i < row; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the mission detail", new Emulator.Condition() {
            public boolean met() {
                return practice.current instanceof MissionScreen;
            }
        });
        return practice;
    }

    @Test
    public void missionPlayedOnTheBeatPasses() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.key('4');
        openMission(1); // 新手过关
        Emulator.key(Emulator.LEFT_SOFT); // 开始 (117)
        Emulator.waitForTop(DanceGameScene.class);
        DanceGameScene game = (DanceGameScene) Emulator.top();
        assertEquals(1, GameCanvas.selectedStage);
        assertEquals(2500, game.beatInterval); // 30 s at level 100: 12 beats
        playOnTheBeat(game);
        Emulator.waitForTop(ResultDialog.class);
        ResultDialog results = (ResultDialog) Emulator.top();
        int score = Integer.parseInt(results.headerRows[3][1]);
        assertTrue(score > 1000);
        assertEquals("\u606d\u559c\u60a8\u80dc\u5229\u5b8c\u6210\u4efb\u52a1\uff01", results.text); // 恭喜您胜利完成任务！
        assertEquals(148, results.entries[0].userId);
        assertEquals(score, results.entries[0].kind);
        assertTrue(results.pages[0][0].startsWith("\u83b7\u5f97\u5956\u52b1110G")); // 获得奖励110G
    }
}
