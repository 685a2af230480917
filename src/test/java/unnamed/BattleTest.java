package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The multiplayer dance battle: start in the room, ready, beats both ways, the end, the results table and the rank dialog. */
public class BattleTest {
    @Test
    public void battleFromStartToRankDialog() throws Exception {
        Emulator.startLoggedIn("star", "pw1");
        MainScreen lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
        Panels.waitForRoomList(lobby);
        final LobbyScreen room = Panels.createRoom(lobby);
        Peer rival = Peer.login("rival", "pw2");
        rival.enterRoom(room.room.roomIndex);
        Emulator.waitFor("the rival in the room", new Emulator.Condition() {
            public boolean met() {
                return room.room.menu.itemCount > 4 && room.room.menu.items[4].label.startsWith("房客：rival");
            }
        });

        // 开始: both get 589 (the song and settings), both say ready, 1026 opens the dance
        Emulator.key(Emulator.LEFT_SOFT);
        ServerInfo start = new ServerInfo();
        start.parse(rival.await(589));
        assertEquals("rival", start.slotNames[0]);
        assertEquals("star", start.slotNames[1]);
        Emulator.waitFor("589 on the phone", new Emulator.Condition() {
            public boolean met() {
                return GameCanvas.playerCount == 2;
            }
        });
        assertEquals(start.songId, GameCanvas.defaultSongId);
        assertEquals(start.songTempo, GameCanvas.songLength);
        ReadyPacket ready = new ReadyPacket();
        ready.state = 1;
        rival.send(ready);
        Emulator.waitForTop(DanceGameScene.class);
        final DanceGameScene dance = (DanceGameScene) Emulator.top();
        assertTrue(dance.isRemote);
        assertFalse(dance.isLocalOnly);

        // the rival's beats reach the phone: score, and after a combo of three, anti arrows (1029)
        BeatReport beat = new BeatReport();
        for (int i = 1; i <= 3; i++) {
            beat.setBeat(100 * i, i, 2, 2);
            rival.send(beat);
        }
        Emulator.waitFor("the rival's score and anti arrows", new Emulator.Condition() {
            public boolean met() {
                return "300".equals(dance.opponentScoreText) && (dance.nextAntiArrows > 0 || dance.antiArrowTotal > 0);
            }
        });

        // a mistake: 5 before the arrows is a miss, and the rival hears it as one
        Emulator.waitFor("a beat to judge", new Emulator.Condition() {
            public boolean met() {
                return dance.introDone && dance.canJudge && dance.noteCount > 0;
            }
        });
        Emulator.tap('5');
        OpponentBeatPacket missed = new OpponentBeatPacket();
        missed.parse(rival.await(1028));
        assertEquals(3, missed.grade);
        assertEquals(1, dance.missCount);

        // a beat of the phone's player: the arrows, then 5 at the judging point; the rival gets it as 1028
        Emulator.waitFor("the start of a beat", new Emulator.Condition() {
            public boolean met() {
                return dance.introDone && dance.canJudge && dance.noteCount > 0
                        && System.currentTimeMillis() < dance.startTime + dance.judgeWindowOffset - 600;
            }
        });
        for (int k = 0; k < dance.noteCount; k++) {
            Emulator.tap(Emulator.ARROW_KEYS[dance.noteKinds[k]]);
        }
        Emulator.waitFor("the judging point", new Emulator.Condition() {
            public boolean met() {
                return System.currentTimeMillis() >= dance.startTime + dance.judgeWindowOffset - 50;
            }
        });
        Emulator.tap('5');
        OpponentBeatPacket mine = new OpponentBeatPacket();
        mine.parse(rival.await(1028));
        assertTrue(mine.grade != 3);
        assertTrue(mine.score > 0);

        // the song ends: 1030 from both, 1031 to both, the results table, 593, then the rank dialog
        Emulator.waitFor("the end of the song", new Emulator.Condition() {
            public boolean met() {
                return dance.gameOver;
            }
        });
        rival.send(new MatchEndRequest());
        MatchEndReply result = new MatchEndReply();
        result.parse(rival.await(1031));
        assertEquals(1, result.outcome); // 300 beats the phone's score
        Emulator.waitForTop(ResultDialog.class);
        ResultDialog table = (ResultDialog) Emulator.top();
        assertEquals("star", table.headerRows[0][1]);
        assertEquals("rival", table.headerRows[0][2]);
        assertEquals(String.valueOf(mine.score), table.headerRows[4][1]);
        assertEquals("300", table.headerRows[4][2]);
        assertTrue(Panels.dialogText(GameCanvas.screenStack).endsWith("继续努力吧！购买积分卡帮助您快速升级!"));
        Emulator.choose(113);
        assertSame(lobby, Emulator.top());
        assertSame(room, Panels.last(lobby.panels));
    }
}
