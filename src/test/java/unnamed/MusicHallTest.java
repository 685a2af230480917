package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/** 音乐厅 (main menu 3): the server's song list, search, download into DP13, the local songs, and playing one in practice. */
public class MusicHallTest {
    private static MusicListScreen hall;

    @BeforeClass
    public static void logIn() throws Exception {
        Emulator.startLoggedIn("hall", "pw");
    }

    /** Main menu 3, then waits until the song list shows the row of the given song. */
    private static SongMenuScreen enter(final int song) throws Exception {
        hall = (MusicListScreen) Emulator.openFromMainMenu('3', MusicListScreen.class);
        waitForRow(song);
        return hall.songList;
    }

    private static int row(PagedListPanel list, int kind) {
        for (int i = 0; i < list.itemCount; i++) {
            if (list.items[i] != null && list.items[i].kind == kind && list.items[i].userId != list.prevPageCommand
                    && list.items[i].userId != list.nextPageCommand) {
                return i;
            }
        }
        return -1;
    }

    private static void waitForRow(final int song) throws Exception {
        Emulator.waitFor("song " + song + " in the list", new Emulator.Condition() {
            public boolean met() {
                return hall.songList != null && row(hall.songList.menu, song) >= 0;
            }
        });
    }

    /** Moves the list cursor to the row of the song and presses fire. */
    private static void open(PagedListPanel list, int kind) throws Exception {
        int target = row(list, kind);
        assertTrue("no row for " + kind, target >= 0);
        Panels.openRow(list, target);
    }

    /** Picks 下载 in the song's dialog and waits for the hall's next dialog (下载完成 or an error). */
    private static CountdownChoiceScreen download(int song) throws Exception {
        open(hall.songList.menu, song);
        Panels.pick((CountdownChoiceScreen) Panels.waitForLast(hall.items, CountdownChoiceScreen.class), 4002);
        Emulator.waitFor("the download's result", new Emulator.Condition() {
            public boolean met() {
                synchronized (BaseScreen.eventQueue) { // the handler has run to its end
                    return hall.items.size() > 1 && Panels.last(hall.items) instanceof CountdownChoiceScreen;
                }
            }
        });
        return (CountdownChoiceScreen) Panels.last(hall.items);
    }

    /** Record 3: the downloaded song ids, then id/level/name per local song. */
    private static String songIndex() throws Exception {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(Emulator.record(3)));
        StringBuffer sb = new StringBuffer();
        for (int n = in.readInt(); n > 0; n--) {
            sb.append(in.readInt()).append(' ');
        }
        sb.append('|');
        for (int n = in.readInt(); n > 0; n--) {
            sb.append(' ').append(in.readInt()).append('/').append(in.readInt()).append('/').append(in.readUTF());
        }
        return sb.toString();
    }

    @Test
    public void browseDownloadDeleteAndPlayInPractice() throws Exception {
        SongMenuScreen songs = enter(3005);
        // 11 songs, 10 a page, newest first: the oldest built-in song is on page 2
        assertEquals(2, songs.menu.pageCount);
        assertEquals(-1, row(songs.menu, 1028));
        Panels.pick(songs.menu, 4301);
        waitForRow(1028);
        assertEquals(2, songs.menu.pageIndex);
        assertEquals(0, songs.menu.items[row(songs.menu, 1028)].userId); // on the phone already: nothing to download
        Panels.pick(songs.menu, 4300);
        waitForRow(3005);

        CountdownChoiceScreen done = download(3005);
        assertEquals("\u4e0b\u8f7d\u5b8c\u6210", done.text);
        assertEquals("3005 | 3005/110/Handshake", songIndex());
        byte[] song = Emulator.record(4);
        assertEquals(3500, new DataInputStream(new java.io.ByteArrayInputStream(song)).readInt()); // the song's time
        assertEquals("MThd", new String(song, 4, 4, "ISO-8859-1"));
        assertEquals(0, songs.menu.items[row(songs.menu, 3005)].userId);
        Emulator.key('5');

        // local songs: the two built into the application and the downloaded one
        Emulator.key(Emulator.RIGHT);
        PagedListPanel local = MusicListScreen.playlistView.songList;
        assertEquals(3, local.itemCount);
        assertEquals("\u624b\u821e\u68a6\u4e16\u754c", local.items[0].label);
        assertEquals("\u52b2\u821e\u6d3e\u5bf9\u591c", local.items[1].label);
        assertEquals("Handshake", local.items[2].label);
        open(local, 1028);
        MenuScreen options = (MenuScreen) Panels.waitForLast(hall.items, MenuScreen.class);
        Emulator.key(Emulator.FIRE); // 删除 is disabled for a built-in song
        assertSame(options, Panels.last(hall.items));
        assertEquals(3, local.itemCount);
        Panels.pick(options, 4007);
        open(local, 3005);
        Panels.pick((MenuScreen) Panels.waitForLast(hall.items, MenuScreen.class), 4504);
        assertEquals(2, local.itemCount);
        assertEquals(1, Emulator.record(4).length);
        assertEquals(4004, songs.menu.items[row(songs.menu, 3005)].userId);

        // downloaded again, it takes its old place in the store
        Emulator.key(Emulator.LEFT);
        download(3005);
        assertEquals("3005 | 3005/110/Handshake", songIndex());
        assertEquals(song.length, Emulator.record(4).length);
        Emulator.key('5');
        Emulator.backToMainMenu();

        // the practice stage 节奏入门 dances to it, played from the record
        final PracticeScreen practice = (PracticeScreen) Emulator.openFromMainMenu('4', PracticeScreen.class);
        Emulator.waitFor("the practice stages", new Emulator.Condition() {
            public boolean met() {
                return practice.display != null && row(practice.display, 4) >= 0;
            }
        });
        assertEquals("\u8282\u594f\u5165\u95e8", practice.display.items[row(practice.display, 4)].label);
        open(practice.display, 4);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitForTop(DanceGameScene.class);
        assertEquals(3005, GameCanvas.defaultSongId);
        assertNotNull(GameCanvas.musicPlayer);
        assertEquals(3500, GameCanvas.songLength);
        DanceGameScene game = (DanceGameScene) Emulator.top();
        Emulator.key(Emulator.RIGHT_SOFT);
        Panels.pick((MenuScreen) Panels.waitForLast(game.screenStack, MenuScreen.class), 9996);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    /** A stand-in for the song host that reads the request, waits for go, then answers 404, or the song with no length. */
    private static final class SongHost extends Thread {
        final ServerSocket server = new ServerSocket(0);
        volatile boolean go;
        final byte[] song;

        SongHost(boolean go) throws Exception {
            this(go, null);
        }

        SongHost(boolean go, byte[] song) throws Exception {
            this.go = go;
            this.song = song;
            setDaemon(true);
            start();
            System.setProperty("dance.proxy", "127.0.0.1:" + server.getLocalPort());
        }

        public void run() {
            try {
                Socket s = server.accept();
                InputStream in = s.getInputStream();
                for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) {
                    n = c == '\r' || c == '\n' ? n + 1 : 0;
                }
                while (!go) {
                    Thread.sleep(20);
                }
                OutputStream out = s.getOutputStream();
                if (song == null) {
                    out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                } else {
                    out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes("ISO-8859-1"));
                    out.write(song);
                }
                out.flush();
                s.close();
                server.close();
            } catch (Exception e) {
                // the test fails on what the phone shows
            }
        }
    }

    /** 选项 / 搜索 (4307) in the song list, a name in the search form, 确定. */
    private static void search(SongMenuScreen songs, String name) throws Exception {
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.pick((MenuScreen) Panels.waitForLast(songs.stack, MenuScreen.class), 4307);
        SongSearchForm form = (SongSearchForm) Emulator.waitForForm(SongSearchForm.class);
        form.input.setString(name);
        Panels.command(form.okCommand, form);
    }

    @Test
    public void searchRefusalAndFailedOrCancelledDownloads() throws Exception {
        final SongMenuScreen songs = enter(3003);
        // search by name through the search form
        search(songs, "port");
        Emulator.waitFor("the search result", new Emulator.Condition() {
            public boolean met() {
                return songs.menu.itemCount == 1;
            }
        });
        assertEquals(3003, songs.menu.items[0].kind);
        // Port Seven costs M coins, which a new account has none of: the server refuses
        CountdownChoiceScreen refused = download(3003);
        assertEquals("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684M\u5e01\u4e0d\u591f!", refused.text);
        assertEquals(167, refused.items[0].userId);
        Panels.pick(refused, 4007);
        assertSame(hall.menu, hall.current);

        // a name no song has
        search(songs, "zzz");
        assertEquals("\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u6b4c\u66f2!", Panels.dialogText(songs.stack));
        Emulator.key('5');
        assertSame(songs.menu, Panels.last(songs.stack));
        // 选项 / 返回 lists all songs again
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.pick((MenuScreen) Panels.waitForLast(songs.stack, MenuScreen.class), 4309);
        waitForRow(3001);

        String proxy = System.getProperty("dance.proxy");
        try {
            // the song host answers 404
            new SongHost(true);
            CountdownChoiceScreen failed = download(3002);
            assertEquals("\u627e\u4e0d\u5230\u8d44\u6e90", failed.text);
            Emulator.key('5');
            assertSame(hall.menu, hall.current);
            assertFalse(DownloadPanel.active);

            // the song host hangs: 中断 stops the download, and its late failure leaves the list alone
            SongHost slow = new SongHost(false);
            open(songs.menu, 3001);
            Panels.pick((CountdownChoiceScreen) Panels.waitForLast(hall.items, CountdownChoiceScreen.class), 4002);
            Panels.waitForLast(hall.items, DownloadPanel.class);
            Emulator.key(Emulator.RIGHT_SOFT);
            Emulator.key(Emulator.FIRE); // 确定
            assertSame(hall.menu, hall.current);
            slow.go = true;
            slow.join(20000);

            // a song host that sends no length, for a song longer than the first 10240-byte buffer
            byte[] longSong = new byte[12000];
            System.arraycopy("MThd".getBytes("ISO-8859-1"), 0, longSong, 0, 4);
            new SongHost(true, longSong);
            assertEquals("\u4e0b\u8f7d\u5b8c\u6210", download(3001).text);
            assertEquals(4 + longSong.length, Emulator.record(GameCanvas.indexOfId(3001) + 2).length);
        } finally {
            System.setProperty("dance.proxy", proxy);
        }
        assertSame(hall.menu, hall.items.elementAt(0));
        assertTrue(songIndex().indexOf(" 3001/120/Loopback Beat") > 0);
    }
}
