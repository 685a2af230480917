/*
 * Stand-in for the game's login/game server: not the real server; a small in-memory server that
 * answers the client's socket protocol for local runs and tests. One instance
 * serves two ports on 127.0.0.1: the login (main) server, which takes the module-1 messages, and
 * the game server, which takes the rest. Every reply is computed from the request and from the
 * state kept here (accounts, sessions, rooms, friends, mail, items); nothing is persisted. Wire
 * layouts follow the client's packet classes (encode() of the requests, parse() of the replies;
 * parse accepts only the exact length, so every reply is built at its exact size). It never
 * confirms a payment.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One instance runs everything. Each listening port has its own accept thread, and each connection
 * gets a Session with its own reader thread. Every incoming frame is handled while holding the
 * shared `lock`, so handlers never run at the same time and can change accounts, rooms and
 * sessions without further locking. Handlers often push packets to other sessions; those writes go
 * through Session.send, which locks only the target session.
 */
final class GameServer {

    // ---------------------------------------------------------------- catalogue (fixed data)

    /** id, name, artist, level (BPM-like), duration (1/100 s), G price, M price, popularity, date. */
    static final class Song {
        /**
         * `date` is a yyyymmdd number, so the date sort in songList can subtract two dates
         * directly. `level` and `dur` also drive the tempo and length of the generated MIDI.
         */
        final int id, level, dur, g, m, pop, date;
        final String name, artist;

        Song(int id, String name, String artist, int level, int dur, int g, int m, int pop, int date) {
            this.id = id; this.name = name; this.artist = artist; this.level = level; this.dur = dur;
            this.g = g; this.m = m; this.pop = pop; this.date = date;
        }
    }

    /** The first two are the songs the client ships with (GameCanvas.recordIds/recordLevels/recordNames). */
    static final Song[] SONGS = {
        new Song(1028, "手舞梦世界", "内置", 140, 1500, 0, 0, 90, 20070101),
        new Song(2030, "劲舞派对夜", "内置", 150, 1500, 0, 0, 80, 20070102),
        new Song(3001, "Loopback Beat", "StandIn", 120, 3000, 20, 0, 50, 20070301),
        new Song(3002, "Packet Groove", "StandIn", 100, 4000, 30, 0, 40, 20070302),
        new Song(3003, "Port Seven", "StandIn", 130, 4500, 0, 2, 60, 20070303),
        new Song(3004, "Midnight Frame", "StandIn", 160, 5000, 50, 0, 30, 20070304),
        new Song(3005, "Handshake", "StandIn", 110, 3500, 10, 0, 70, 20070305),
        new Song(3006, "Socket Samba", "StandIn", 125, 3200, 15, 0, 45, 20070306),
        new Song(3007, "Buffer Waltz", "StandIn", 90, 4200, 25, 0, 35, 20070307),
        new Song(3008, "Latency Disco", "StandIn", 140, 3800, 0, 3, 55, 20070308),
        new Song(3009, "Checksum Step", "StandIn", 115, 3600, 40, 0, 25, 20070309), // 11 songs: two pages of 10
    };

    /** Shop item: type 1 = text item (loudspeaker), 2 = consumable, 3 = card (id 4 gender, else rename), 0 = outfit. */
    static final class Item {
        /**
         * `level` is the minimum account level for a purchase, checked only on 645. `days` is
         * passed through to the shop and bag listings unchanged. An outfit (type 0) can be owned
         * once per account; other types stack as counts.
         */
        final int id, g, m, level, type, days;
        final String name, desc;

        Item(int id, String name, String desc, int g, int m, int level, int type, int days) {
            this.id = id; this.name = name; this.desc = desc; this.g = g; this.m = m;
            this.level = level; this.type = type; this.days = days;
        }
    }

    /**
     * Only id 2 has an effect when used (useItem adds 100 points). Type 1 needs a message text
     * when used. Purchases are charged in G when `g` > 0, otherwise in M.
     */
    static final Item[] ITEMS = {
        new Item(1, "小喇叭", "向全服玩家广播一条消息", 10, 0, 1, 1, 0),
        new Item(2, "积分卡", "使用后获得100积分", 50, 1, 1, 2, 0),
        new Item(3, "改名卡", "可以修改一次昵称", 100, 0, 1, 3, 0),
        new Item(4, "变性卡", "可以修改一次性别", 100, 0, 1, 3, 0),
        new Item(5, "炫彩舞衣", "限量服装，穿上更闪亮", 0, 2, 2, 0, 30),
    };

    /** Recharge offers (688/690: the first OFFERS) and the two dialog recharges (686): id, name, kind, amount, currency (1 M, 2 G). */
    static final Object[][] CHARGES = {
        {1001, "10G币(短信)", 1, 10, 2},
        {1002, "50G币(两条短信)", 5, 50, 2},
        {1003, "M币导入", 3, 0, 1},
        {1005, "20G币(二进制短信)", 2, 20, 2},
        {1006, "WAP充值", 4, 0, 1},
        {1004, "10M币(短信)", 1, 10, 1},
    };

    /**
     * 688 lists only the first five CHARGES rows. Id 1004 is never listed but is still reachable
     * through 686 with the M channel, and through 610/690 by id. With five offers at five per
     * page, pages(5, 5) gives one page.
     */
    static final int OFFERS = 5;

    /** Placeholder SMS service number; the stand-in never bills or confirms anything. */
    static final String SMS_NUMBER = "00000";

    /**
     * Practice/mission table served on 671 -> 672, in stage-array order: stageType, id, name, flag
     * (condition), condition score, reward, play mode, key count, scene, song id, difficulty,
     * time (1/100 s), price, code. The song name is taken from SONGS.
     */
    static final Object[][] MISSIONS = {
        {1, 1, "练功夺宝", 2, 0, 0, 0, 4, 1, 2030, 150, 6000, "1", ""},
        {0, 2, "新手过关", 0, 1000, 110, 0, 4, 1, 1028, 100, 3000, "1", ""},
        {0, 3, "定点打分", 1, 1000, 120, 1, 4, 0, 2030, 120, 6000, "1", ""},
        {0, 4, "挑战完美", 5, 0, 150, 1, 8, 1, 1028, 150, 9000, "1", ""},
        {0, 5, "节奏入门", 0, 2000, 130, 0, 4, 2, 3005, 110, 3500, "1", ""},
        {0, 6, "八键高手", 0, 3000, 160, 0, 8, 3, 3001, 120, 3000, "1", ""},
        {0, 7, "同步挑战", 0, 2500, 140, 1, 4, 0, 1028, 140, 4500, "1", ""},
    };

    /**
     * Room indexes run 0..29; 630 and 625 check this range. roomList shows them in three pages of
     * ten.
     */
    static final int ROOMS = 30;
    /**
     * The only entry in the 80 server list.
     */
    static final String SERVER_NAME = "standin";

    // ---------------------------------------------------------------- state

    static final class Mail {
        /**
         * `id` comes from the server-wide `nextMail` counter, so ids are unique across all
         * accounts. `read` is set by 556 and reported by 564.
         */
        int id; String from; String text; long time; boolean read;
    }

    /**
     * The maps below hold every account, online or not, for the life of the process. `items` maps
     * item id to count and keeps insertion order, which is the order `bag` lists them in.
     * `friends` and `friendRequests` hold account ids, so sets drop repeats.
     */
    static final class Account {
        int id; String name; String pwd; int gender; String region = ""; String mood = ""; String phone = "";
        String sso; boolean guest; boolean admin; boolean muted; int phoneBound;
        int gold = 500; int mcoin; int points; int wins; int losses;
        final Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Set<Integer> friendRequests = new LinkedHashSet<Integer>();
        final List<Mail> mail = new ArrayList<Mail>();
        final Set<Integer> songs = new HashSet<Integer>();
        final Map<Integer, Integer> stageBest = new HashMap<Integer, Integer>();
        int stagePlays;
        int danceInviter; // account id of a pending dance invitation (675) to this account

        /**
         * Level grows by one per 100 points and stops at 99. For example, 250 points gives level
         * 3, and 9900 or more gives 99.
         */
        int level() {
            return Math.min(99, 1 + points / 100);
        }

        /**
         * Levels 1-4, 5-9, 10-19 and 20+ map to the four titles; for example, level 7 gives 舞者.
         */
        String title() {
            int l = level();
            return l < 5 ? "新手" : l < 10 ? "舞者" : l < 20 ? "舞星" : "舞王";
        }

        /**
         * Gender 0 gives 1013; any other value gives 1011.
         */
        int character() {
            return 1011 + (gender == 0 ? 2 : 0);
        }
    }

    static final class Room {
        final int idx;
        /**
         * join and danceReply refuse a third player, so this list holds at most two entries. When
         * it is empty the room is reset and counts as free.
         */
        final List<Session> players = new ArrayList<Session>(); // [0] is the owner
        int keyMode = 4, sync, scene = 1, songId = 1028, bonus;
        boolean locked, playing;

        Room(int idx) {
            this.idx = idx;
        }

        /**
         * Called when a room empties and again when the first player arrives, so a new owner never
         * inherits the previous key mode, bonus, lock or song.
         */
        void reset() {
            keyMode = 4; sync = 0; scene = 1; songId = 1028; bonus = 0; locked = false; playing = false;
        }
    }

    /**
     * Wraps one TCP connection on either port; `game` chooses which dispatcher handles its frames.
     * `acc` is set by 71/73/75/77 on the login port or by the 513 hello on the game port. The
     * fields below `acc` matter only on the game port.
     */
    final class Session implements Runnable {
        final Socket sock;
        final boolean game;
        OutputStream out;
        Account acc;
        boolean inLobby;
        Room room;
        /**
         * `pendingRoom` is set by 630 and consumed by 519. `invitedRoom` is set by 583/625; it
         * lets join pass a locked room and makes 630 join at once. Both are cleared by a
         * successful join.
         */
        int pendingRoom = -1, invitedRoom = -1;
        boolean ready, finished;
        /**
         * Match counters, zeroed by startMatch, updated by beat and read by checkMatchEnd.
         */
        int score, good, cool, hit, combo;
        /**
         * Volatile because send and close run on other sessions' threads, too.
         */
        volatile boolean closed;

        Session(Socket sock, boolean game) {
            this.sock = sock;
            this.game = game;
        }

        /**
         * Used only in log lines, for example "game#51234(guest101)".
         */
        String who() {
            return (game ? "game" : "login") + "#" + sock.getPort() + (acc != null ? "(" + acc.name + ")" : "");
        }

        /**
         * Any handler thread may call this for any session. Synchronizing on the session keeps two
         * frames from interleaving on one socket. A write failure closes the socket, which ends
         * that session's own read loop and so leads to dropped.
         */
        void send(byte[] pkt) {
            if (closed) {
                return;
            }
            try {
                synchronized (this) {
                    out.write(Wire.frame(pkt)); // one write of the exact frame
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /**
         * Only marks the session closed and closes the socket. Room and online cleanup happens in
         * run's finally block via dropped, exactly once per session.
         */
        void close() {
            closed = true;
            try {
                sock.close();
            } catch (IOException e) {
                // ignored
            }
        }

        /**
         * Loops until readFrame returns null or the session is closed. Each frame is handled under
         * the server lock. The finally block runs dropped under the lock whether the peer hung up,
         * a read failed, or stop or a second login closed the socket.
         */
        public void run() {
            try {
                out = sock.getOutputStream();
                InputStream in = sock.getInputStream();
                byte[] p;
                while (!closed && (p = Wire.readFrame(in)) != null) {
                    synchronized (lock) {
                        handle(this, p);
                    }
                }
            } catch (IOException e) {
                // A read error caused by our own close() or by stop() is expected and not logged.
                if (!closed && running) {
                    log(who() + " read: " + e.getMessage());
                }
            } finally {
                close();
                synchronized (lock) {
                    dropped(this);
                }
            }
        }
    }

    /**
     * Guards every mutable field of the server and of its accounts, rooms and sessions.
     */
    final Object lock = new Object();
    /**
     * byName, byId and bySso index the same Account objects. A rename (657) must rekey byName; the
     * other two keys never change.
     */
    final Map<String, Account> byName = new HashMap<String, Account>();
    final Map<Integer, Account> byId = new HashMap<Integer, Account>();
    final Map<String, Account> bySso = new HashMap<String, Account>();
    /**
     * Issued on the login port by 37/69 and looked up by the 513 hello. An account keeps at most
     * one key, because issuing a new one removes the old. hello does not remove it, so the same
     * key can open later game sessions.
     */
    final Map<Integer, Integer> tickets = new HashMap<Integer, Integer>(); // session key -> account id
    /**
     * At most one game session per account. hello replaces an older one, and dropped removes only
     * the entry that still points to the dropping session.
     */
    final Map<Integer, Session> online = new LinkedHashMap<Integer, Session>(); // account id -> game session
    final List<Session> sessions = new ArrayList<Session>();
    final Room[] rooms = new Room[ROOMS];
    final Random rnd = new Random();
    /**
     * Guest names start at guest101; account ids start at 1.
     */
    int nextAccount = 1, nextGuest = 101, nextMail = 1;

    // ---------------------------------------------------------------- config / lifecycle

    final int version;
    final boolean echoChat;
    final Set<String> gms = new HashSet<String>();
    String songHost;
    volatile boolean running;
    ServerSocket loginSock, gameSock;

    GameServer() {
        for (int i = 0; i < ROOMS; i++) {
            rooms[i] = new Room(i);
        }
        // Compared with the version int sent in 71 and in the 513 hello. The default is 130, and
        // the system property standin.version overrides it.
        version = Integer.getInteger("standin.version", 130).intValue();
        // When true, the sender of a room or lobby chat line also receives its own 545/572.
        echoChat = Boolean.getBoolean("standin.chatEcho");
        // Comma-separated account names that become GMs. The admin flag is set when an account is
        // created and recomputed when it is renamed, not when the property changes.
        String g = System.getProperty("standin.gm", "");
        for (String n : g.split(",")) {
            if (n.trim().length() > 0) {
                gms.add(n.trim());
            }
        }
    }

    /**
     * Any value other than exactly "false", including no value, keeps logging on.
     */
    static boolean logging = !"false".equals(System.getProperty("standin.log"));

    static void log(String s) {
        if (logging) {
            System.out.println("[standin] " + s);
        }
    }

    /**
     * Both sockets bind to loopback only, with a backlog of 50. Port 0 gives a free port, which
     * loginPort()/gamePort() then report. `running` is set before the accept threads start so
     * their loops do not exit at once.
     */
    void start(int loginPort, int gamePort, String songHost) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        loginSock = new ServerSocket(loginPort, 50, lo);
        gameSock = new ServerSocket(gamePort, 50, lo);
        this.songHost = songHost;
        running = true;
        accept(loginSock, false);
        accept(gameSock, true);
        log("login server on 127.0.0.1:" + loginSock.getLocalPort() + ", game server on 127.0.0.1:" + gameSock.getLocalPort());
    }

    int loginPort() {
        return loginSock.getLocalPort();
    }

    int gamePort() {
        return gameSock.getLocalPort();
    }

    /**
     * Each accepted connection gets a daemon thread, so the server never keeps the JVM alive.
     * TCP_NODELAY sends each small reply without delay. Sessions are registered under the lock so
     * stop can find and close them.
     */
    private void accept(final ServerSocket ss, final boolean game) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        Socket c = ss.accept();
                        c.setTcpNoDelay(true);
                        Session s = new Session(c, game);
                        synchronized (lock) {
                            sessions.add(s);
                        }
                        log("connect " + s.who());
                        Thread r = new Thread(s, "standin-" + s.who());
                        r.setDaemon(true);
                        r.start();
                    } catch (IOException e) {
                        if (running) {
                            log("accept: " + e.getMessage());
                        }
                    }
                }
            }
        }, game ? "standin-game" : "standin-login");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Closing the server sockets makes the blocked accept calls throw; with `running` false they
     * exit quietly. Sessions are copied under the lock and closed outside it, since each close
     * leads its reader thread into dropped, which needs the lock.
     */
    void stop() {
        running = false;
        try {
            loginSock.close();
        } catch (IOException e) {
            // ignored
        }
        try {
            gameSock.close();
        } catch (IOException e) {
            // ignored
        }
        List<Session> all;
        synchronized (lock) {
            all = new ArrayList<Session>(sessions);
        }
        for (Session s : all) {
            s.close();
        }
    }

    /** Connection gone: leave the room (which may end a match) and go offline. */
    void dropped(Session s) {
        // Runs with the lock held, from the session's own thread. Leaving the room first lets the
        // other player get a state push, or ends a match that now has only finished players.
        sessions.remove(s);
        log("disconnect " + s.who());
        if (s.game) {
            leaveRoom(s);
            // A newer game session for the same account may already own the online entry (see
            // hello); only this session's own entry is removed.
            if (s.acc != null && online.get(s.acc.id) == s) {
                online.remove(s.acc.id);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    Account account(String name) {
        // An exact, case-sensitive lookup; a null name gives null.
        return name == null ? null : byName.get(name);
    }

    /**
     * Does not check for duplicates; the callers check byName first. Any nonzero gender is stored
     * as 1.
     */
    Account newAccount(String name, String pwd, int gender) {
        Account a = new Account();
        a.id = nextAccount++;
        a.name = name;
        a.pwd = pwd;
        a.gender = gender == 0 ? 0 : 1;
        a.admin = gms.contains(name);
        byName.put(name, a);
        byId.put(a.id, a);
        return a;
    }

    /**
     * Null for a null account or an account with no game session, so callers use it both as an
     * online test and as a send target.
     */
    Session sessionOf(Account a) {
        return a == null ? null : online.get(a.id);
    }

    static Song song(int id) {
        for (Song s : SONGS) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    static Item item(int id) {
        for (Item i : ITEMS) {
            if (i.id == id) {
                return i;
            }
        }
        return null;
    }

    static Object[] charge(int id) {
        for (Object[] c : CHARGES) {
            if (((Integer) c[0]).intValue() == id) {
                return c;
            }
        }
        return null;
    }

    /** 0 idle, 1 waiting in a room, 2 dancing. */
    static int state(Session s) {
        return s.room == null ? 0 : s.room.playing ? 2 : 1;
    }

    /**
     * Ceiling division with a floor of one page. For example, 11 songs at 10 per page give 2, and
     * an empty mailbox gives 1.
     */
    static int pages(int n, int per) {
        return Math.max(1, (n + per - 1) / per);
    }

    /**
     * Out-of-range requests snap to the nearest page: 0 or a negative page gives 1, and page 9 of
     * 2 gives 2.
     */
    static int clampPage(int page, int pages) {
        return page < 1 ? 1 : page > pages ? pages : page;
    }

    /**
     * A reply whose only value is an int at 16, the first payload offset used throughout.
     */
    static byte[] intReply(int msg, int len, int v) {
        byte[] p = Wire.packet(msg, len);
        Wire.putInt(p, 16, v);
        return p;
    }

    /**
     * False when the session is not in a room. Because of this, callers can test owner(s) before
     * touching s.room.
     */
    boolean owner(Session s) {
        return s.room != null && s.room.players.get(0) == s;
    }

    /**
     * A null `except` sends to every online game session. Sessions that are connected but have not
     * completed hello are not reached.
     */
    void broadcastGame(byte[] pkt, Session except) {
        for (Session o : new ArrayList<Session>(online.values())) {
            if (o != except) {
                o.send(pkt);
            }
        }
    }

    /** 607: up to one bubble (kind 0 system, 1 loudspeaker, 2 shout) to every player on the game server. */
    void bubble(int kind, String text, String sender, int color) {
        // Text gets a 48-byte field and the sender a 16-byte one. The two trailing ints are always
        // written as 0 and 1.
        byte[] p = Wire.packet(607, 384);
        Wire.putInt(p, 16, kind);
        Wire.putStr(p, 20, 48, text);
        Wire.putStr(p, 68, 16, sender);
        Wire.putInt(p, 84, color);
        Wire.putInt(p, 376, 0);
        Wire.putInt(p, 380, 1);
        broadcastGame(p, null);
    }

    /** 601: a plain notice (type 0) to every player on the game server. */
    void notice(String text) {
        notice(0, text, "");
    }

    /** 601: a notice to every player; type 1 adds an "进入" link, 2 a "下载" link (url without "http://"). */
    void notice(int type, String text, String url) {
        // Text and url each get a 128-byte field. The packet goes only to online game sessions.
        byte[] p = Wire.packet(601, 276);
        Wire.putInt(p, 16, type);
        Wire.putStr(p, 20, 128, text);
        Wire.putStr(p, 148, 128, url);
        broadcastGame(p, null);
    }

    // ---------------------------------------------------------------- dispatch

    void handle(Session s, byte[] p) {
        // The message id is the int at 12 and the module the int at 0. Runs with the lock held.
        int msg = Wire.getInt(p, 12);
        if (msg == 606) {
            return; // keep-alive, no reply
        }
        if (msg != 1027) { // beats are too many to log
            log(s.who() + " -> " + msg + " (" + p.length + " B)");
        }
        // A false return means that port's dispatcher has no case for the id. The frame is then
        // logged and gets no reply.
        boolean done = s.game ? game(s, msg, p) : login(s, msg, p);
        if (!done) {
            log("unhandled message " + msg + " (module " + Wire.getInt(p, 0) + ", " + p.length + " B) on the "
                    + (s.game ? "game" : "login") + " port: ignored");
        }
    }

    // ---------------------------------------------------------------- login server (module 1)

    boolean login(Session s, int msg, byte[] p) {
        switch (msg) {
        case 71: { // login -> 72: 0 ok, 1 bad password, 2 no such nick, 5 version
            String name = Wire.getStr(p, 16, 16), pwd = Wire.getStr(p, 32, 16);
            Account a = account(name);
            // Checks run in order: a version mismatch gives 5 even for an unknown name, then an
            // unknown nick 2, then a wrong password 1. For example, the right name and password
            // with version 129 against 130 still gives 5.
            int r = Wire.getInt(p, 56) != version ? 5 : a == null ? 2 : !a.pwd.equals(pwd) ? 1 : 0;
            if (r == 0) {
                // The login-port `acc` is what 37/69 later use to issue a game-server key.
                s.acc = a;
            }
            s.send(intReply(72, 24, r));
            return true;
        }
        case 73: { // register -> 74: 0 ok, 1 exists, 2 fail
            String nick = Wire.getStr(p, 16, 16), pwd = Wire.getStr(p, 32, 16);
            // An empty nick or password gives 2 before any lookup; a taken nick gives 1. A
            // successful registration also logs this connection in.
            int r = nick.length() == 0 || pwd.length() == 0 ? 2 : account(nick) != null ? 1 : 0;
            if (r == 0) {
                Account a = newAccount(nick, pwd, Wire.getInt(p, 48));
                a.region = Wire.getStr(p, 52, 16);
                a.mood = Wire.getStr(p, 68, 32);
                a.phone = Wire.getStr(p, 108, 32);
                a.phoneBound = a.phone.length() > 0 ? 1 : 0;
                s.acc = a;
            }
            s.send(intReply(74, 20, r));
            return true;
        }
        case 75: { // quick entry -> 76: a fresh guest account
            String name;
            // Skips names already taken by registration. For example, if someone registered
            // guest101, the next guest becomes guest102.
            do {
                name = "guest" + nextGuest++;
            } while (account(name) != null);
            // Six random digits. The reply carries the password so the client can log in with it
            // later via 71.
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                pwd.append(rnd.nextInt(10));
            }
            Account a = newAccount(name, pwd.toString(), rnd.nextInt(2));
            a.guest = true;
            s.acc = a;
            byte[] r = Wire.packet(76, 56);
            Wire.putInt(r, 16, 0);
            Wire.putStr(r, 20, 16, a.name);
            Wire.putStr(r, 36, 16, a.pwd);
            Wire.putInt(r, 52, a.gender);
            s.send(r);
            return true;
        }
        case 77: { // SSO login -> 78: 0 ok, 1 fail, 2 nick taken
            String sso = Wire.getStr(p, 16, 32), nick = Wire.getStr(p, 48, 16), pwd = Wire.getStr(p, 64, 16);
            // A known SSO token logs in with its stored account and ignores the nick and password
            // sent. An unknown token needs the token, nick and password all non-empty, and a free
            // nick.
            Account a = bySso.get(sso);
            int r = 0;
            if (a == null) {
                if (sso.length() == 0 || nick.length() == 0 || pwd.length() == 0) {
                    r = 1;
                } else if (account(nick) != null) {
                    r = 2;
                } else {
                    a = newAccount(nick, pwd, Wire.getInt(p, 80));
                    a.sso = sso;
                    bySso.put(sso, a);
                }
            }
            byte[] rp = Wire.packet(78, 64);
            Wire.putInt(rp, 16, r);
            // On failure the requested nick is echoed back with an empty password; on success the
            // stored name and password are sent.
            Wire.putStr(rp, 20, 20, r == 0 ? a.name : nick);
            Wire.putStr(rp, 40, 20, r == 0 ? a.pwd : "");
            if (r == 0) {
                s.acc = a;
            }
            s.send(rp);
            return true;
        }
        case 79: { // server list -> 80: this stand-in's one game server
            // Load is 0 under 50 online game sessions, 1 under 200, and 2 otherwise.
            int n = online.size();
            byte[] r = Wire.packet(80, 260);
            Wire.putInt(r, 16, 1);
            Wire.putStr(r, 20, 16, SERVER_NAME);
            Wire.putInt(r, 36, 1);
            Wire.putInt(r, 40, n < 50 ? 0 : n < 200 ? 1 : 2);
            s.send(r);
            return true;
        }
        case 37: // chosen server (inferred id) -> 38
        case 69: { // automatic choice -> 70; both: session key, host, port of the game server
            // Without a login on this connection the key stays 0. No ticket is ever 0 (keys are
            // drawn from 1 upwards), so a hello with 0 gets type 1. Older keys of the account are
            // removed first, so only the newest key works.
            int key = 0;
            if (s.acc != null) {
                for (Iterator<Integer> it = tickets.values().iterator(); it.hasNext();) {
                    if (it.next().intValue() == s.acc.id) {
                        it.remove();
                    }
                }
                do {
                    key = 1 + rnd.nextInt(Integer.MAX_VALUE - 1);
                } while (tickets.containsKey(key));
                tickets.put(key, s.acc.id);
            }
            // The reply id is the request id plus one, so 37 gets 38 and 69 gets 70.
            byte[] r = Wire.packet(msg + 1, 56);
            Wire.putInt(r, 16, key);
            Wire.putStr(r, 20, 32, "127.0.0.1");
            Wire.putInt(r, 52, gamePort());
            s.send(r);
            return true;
        }
        case 7: // change password -> 8: 0 ok, 1 wrong old password, 2 no such user / empty
            // The account is named in the packet, not taken from the session, so this works
            // without logging in.
            s.send(intReply(8, 20, changePassword(p)));
            return true;
        case 5: // sign out on the login server -> 6
            // Only this connection is logged out; an issued game-server key stays valid.
            s.acc = null;
            s.send(Wire.packet(6, 16));
            return true;
        default:
            return false;
        }
    }

    /**
     * Reads the name at 16, the old password at 32 and the new one at 48. An unknown name or an
     * empty new password gives 2 before the old password is checked.
     */
    int changePassword(byte[] p) {
        Account a = account(Wire.getStr(p, 16, 16));
        String old = Wire.getStr(p, 32, 16), nw = Wire.getStr(p, 48, 16);
        if (a == null || nw.length() == 0) {
            return 2;
        }
        if (!a.pwd.equals(old)) {
            return 1;
        }
        a.pwd = nw;
        return 0;
    }

    // ---------------------------------------------------------------- game server (modules 3-6)

    boolean game(Session s, int msg, byte[] p) {
        // A hello is accepted at any time, including a second hello on the same connection.
        if (msg == 513) {
            hello(s, p);
            return true;
        }
        // Returns true so handle does not log the frame a second time as unhandled; the client
        // gets no reply.
        if (s.acc == null) {
            log(s.who() + " sent " + msg + " before a valid 513 hello: ignored");
            return true;
        }
        Account a = s.acc;
        switch (msg) {
        // The player leaves the room before the reply so the other player gets a state push. The
        // socket stays open, but further messages need a new hello.
        case 595: { // sign out -> 596(0)
            leaveRoom(s);
            s.send(intReply(596, 20, 0));
            if (online.get(a.id) == s) {
                online.remove(a.id);
            }
            s.acc = null;
            return true;
        }
        case 597: { // change password -> 598
            s.send(intReply(598, 28, changePassword(p)));
            return true;
        }
        case 570: // enter lobby -> 571
            // `inLobby` only decides who receives lobby chat (572).
            s.inLobby = true;
            s.send(Wire.packet(571, 20));
            return true;
        case 573: // leave lobby, no reply
            s.inLobby = false;
            return true;
        case 517: // room list page -> 518
            roomList(s, Wire.getInt(p, 16));
            return true;
        // 631 reports the room's current song and bonus before any join. The join itself normally
        // waits for 519. If the player is invited to this room or already in it, join runs now
        // without the 520(0); failures are still reported as 520.
        case 630: { // enter room -> 631; joined at 519 (or at once when invited)
            int idx = Wire.getInt(p, 16);
            byte[] r = Wire.packet(631, 60);
            // For an invalid index the reply carries 1 and `pendingRoom` keeps its old value.
            if (idx < 0 || idx >= ROOMS) {
                Wire.putInt(r, 16, 1);
                s.send(r);
                return true;
            }
            Room room = rooms[idx];
            Song song = song(room.songId);
            Wire.putInt(r, 16, 0);
            Wire.putInt(r, 20, room.songId);
            Wire.putStr(r, 24, 32, song.name);
            Wire.putInt(r, 56, room.bonus);
            s.pendingRoom = idx;
            s.send(r);
            if (s.invitedRoom == idx || s.room == room) {
                int code = join(s, room, false);
                if (code != 0) {
                    s.send(intReply(520, 20, code));
                }
            }
            return true;
        }
        case 519: { // confirm entering the room of the last 630 -> 520 (0 ok, sent before the 521 push; the client resets its wait on any 520)
            // A 519 with no earlier valid 630 gives 2.
            int code = s.pendingRoom < 0 ? 2 : join(s, rooms[s.pendingRoom], true);
            if (code != 0) {
                s.send(intReply(520, 20, code));
            }
            return true;
        }
        case 591: { // create room -> 592 (room, 1) or (0, 0)
            // Reports the first empty room that is not playing but does not reserve it. The client
            // still has to enter it through 630/519.
            Room free = null;
            for (Room r : rooms) {
                if (r.players.isEmpty() && !r.playing) {
                    free = r;
                    break;
                }
            }
            byte[] r = Wire.packet(592, 24);
            Wire.putInt(r, 16, free == null ? 0 : free.idx);
            Wire.putInt(r, 20, free == null ? 0 : 1);
            s.send(r);
            return true;
        }
        case 533: { // quick match -> 534 (room, 1): a waiting room first, else an empty one
            Room pick = null;
            for (Room r : rooms) {
                // First choice is a room with one waiting player that is unlocked, not playing,
                // has a bonus the player can afford, and is not the player's own room. Otherwise
                // the first empty room is chosen, and 0/0 if there is none.
                if (r.players.size() == 1 && !r.locked && !r.playing && r.bonus <= a.gold && r != s.room) {
                    pick = r;
                    break;
                }
            }
            for (int i = 0; pick == null && i < ROOMS; i++) {
                if (rooms[i].players.isEmpty() && !rooms[i].playing) {
                    pick = rooms[i];
                }
            }
            byte[] r = Wire.packet(534, 24);
            Wire.putInt(r, 16, pick == null ? 0 : pick.idx);
            Wire.putInt(r, 20, pick == null ? 0 : 1);
            s.send(r);
            return true;
        }
        case 590: // leave room, no reply; the others get the room state
            leaveRoom(s);
            return true;
        case 536: // key mode 4/8 (id inferred), owner only, no reply; room push
            if (owner(s) && !s.room.playing) {
                // Any value other than 8 sets 4 keys.
                s.room.keyMode = Wire.getInt(p, 16) == 8 ? 8 : 4;
                pushRoom(s.room);
            }
            return true;
        case 535: // open (0) / lock (1), owner only, no reply; room push
            if (owner(s)) {
                // Only 1 locks; any other value unlocks.
                s.room.locked = Wire.getInt(p, 16) == 1;
                pushRoom(s.room);
            }
            return true;
        case 632: { // free (0) / sync (1) -> 633: 0 ok, 1 not owner, 2 fail
            int v = Wire.getInt(p, 16);
            // Not being the owner, including not being in a room, gives 1 before s.room is
            // touched. A value other than 0/1, or a match in progress, gives 2.
            int r = !owner(s) ? 1 : v != 0 && v != 1 || s.room.playing ? 2 : 0;
            s.send(intReply(633, 20, r));
            if (r == 0) {
                s.room.sync = v;
                pushRoom(s.room);
            }
            return true;
        }
        case 634: { // bonus -> 635: 0 ok, 1 not owner, 2 fail, 3 owner lacks G, 4 guest lacks G
            int v = Wire.getInt(p, 16);
            // Checks the owner's gold, then the guest's. For example, a bonus of 100 with the
            // owner at 500 G and the guest at 80 G gives 4, and a negative bonus gives 2.
            int r = !owner(s) ? 1 : v < 0 || s.room.playing ? 2 : a.gold < v ? 3
                    : s.room.players.size() > 1 && s.room.players.get(1).acc.gold < v ? 4 : 0;
            s.send(intReply(635, 20, r));
            if (r == 0) {
                s.room.bonus = v;
                pushRoom(s.room);
            }
            return true;
        }
        case 522: { // scene 0..3 -> 523: 0 ok, 1 no such scene, 2 fail
            int v = Wire.getInt(p, 16);
            // Unlike 632, not being the owner gives 2 here, and an out-of-range scene gives 1.
            int r = !owner(s) || s.room.playing ? 2 : v < 0 || v > 3 ? 1 : 0;
            s.send(intReply(523, 20, r));
            if (r == 0) {
                s.room.scene = v;
                pushRoom(s.room);
            }
            return true;
        }
        case 537: { // kick the guest -> 538: 0 fail, 1 not owner, 2 done; 3 to the kicked player
            // The kicked player gets 538(3) and is removed; the state push from leaveRoom reaches
            // the owner before the owner's 538(2).
            int r = !owner(s) ? 1 : s.room.players.size() < 2 || s.room.playing ? 0 : 2;
            if (r == 2) {
                Session victim = s.room.players.get(1);
                victim.send(intReply(538, 20, 3));
                leaveRoom(victim);
            }
            s.send(intReply(538, 20, r));
            return true;
        }
        case 1283: { // set the room music -> 1284: 0 ok (not in a room: personal choice), 1 ok, 2 fail
            Song song = song(Wire.getInt(p, 16));
            // An unknown song gives 2. Outside a room any known song gives 0 and nothing is
            // stored. In a room only a non-playing owner gets 1, which changes the room song.
            int r = song == null ? 2 : s.room == null ? 0 : !owner(s) || s.room.playing ? 2 : 1;
            s.send(intReply(1284, 20, r));
            if (r == 1) {
                s.room.songId = song.id;
                pushRoom(s.room);
            }
            return true;
        }
        case 543: { // room chat -> 544 (0 ok / 1 fail); others in the room get 545
            String text = Wire.getStr(p, 16, 64);
            // Fails when the sender is not in a room, is muted, or sends empty text.
            boolean ok = s.room != null && !a.muted && text.length() > 0;
            s.send(intReply(544, 20, ok ? 0 : 1));
            if (ok) {
                byte[] c = Wire.packet(545, 96);
                Wire.putStr(c, 16, 64, text);
                Wire.putStr(c, 80, 16, a.name);
                for (Session o : s.room.players) {
                    if (o != s || echoChat) {
                        o.send(c);
                    }
                }
            }
            return true;
        }
        case 565: { // lobby chat -> 566 (0 ok / 1 fail); others in the lobby get 572
            String text = Wire.getStr(p, 16, 64);
            // Needs no room. Delivery goes only to online sessions that are in the lobby and not
            // in a room, and the sender only when echoChat is on.
            boolean ok = !a.muted && text.length() > 0;
            s.send(intReply(566, 20, ok ? 0 : 1));
            if (ok) {
                byte[] c = Wire.packet(572, 108);
                Wire.putStr(c, 16, 64, text);
                Wire.putStr(c, 80, 20, a.name);
                Wire.putInt(c, 100, 0xFFFFFF);
                for (Session o : online.values()) {
                    if (o.inLobby && o.room == null && (o != s || echoChat)) {
                        o.send(c);
                    }
                }
            }
            return true;
        }
        case 558: { // private message -> 559 (0 ok, 1 no such user); stored as mail, 560 to the receiver
            // Text at 24 (64 bytes), recipient at 88. The result is written at 24, not 16: 0 ok, 1
            // unknown name, 2 empty text.
            String text = Wire.getStr(p, 24, 64), to = Wire.getStr(p, 88, 16);
            Account t = account(to);
            byte[] r = Wire.packet(559, 60);
            Wire.putInt(r, 24, t == null ? 1 : text.length() == 0 ? 2 : 0);
            s.send(r);
            // The message is stored as mail even when the recipient is offline; the 560 alert with
            // the sender's name goes out only if they are online.
            if (t != null && text.length() > 0) {
                Mail m = new Mail();
                m.id = nextMail++;
                m.from = a.name;
                m.text = text;
                m.time = System.currentTimeMillis();
                t.mail.add(m);
                Session ts = sessionOf(t);
                if (ts != null) {
                    byte[] n = Wire.packet(560, 36);
                    Wire.putStr(n, 20, 16, a.name);
                    ts.send(n);
                }
            }
            return true;
        }
        case 563: // mail list page (page in the int at 40) -> 564
            mailList(s, Wire.getInt(p, 40));
            return true;
        case 556: { // read mail -> 557: 0 ok, 1 no such mail
            // Looks the id up in the sender's own mailbox only, so other accounts' mail gives 1.
            int id = Wire.getInt(p, 24);
            byte[] r = Wire.packet(557, 160);
            Mail m = null;
            for (Mail x : a.mail) {
                if (x.id == id) {
                    m = x;
                }
            }
            Wire.putInt(r, 24, m == null ? 1 : 0);
            if (m != null) {
                m.read = true;
                Wire.putStr(r, 28, 64, m.text);
                Wire.putStr(r, 92, 16, m.from);
                // Formatted in the server's default time zone.
                Wire.putStr(r, 108, 48, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.time)));
            }
            s.send(r);
            return true;
        }
        case 561: { // delete mail (0, id) / clear all (1, 0) -> 562
            // With `all` = 1 every mail is removed regardless of id; otherwise only the matching
            // id. The empty 562 is sent even if nothing was removed.
            int all = Wire.getInt(p, 16), id = Wire.getInt(p, 20);
            for (Iterator<Mail> it = a.mail.iterator(); it.hasNext();) {
                if (it.next().id == id || all == 1) {
                    it.remove();
                }
            }
            s.send(Wire.packet(562, 20));
            return true;
        }
        case 546: { // add friend: 548 to the target, 547 to the requester once answered
            String to = Wire.getStr(p, 16, 16), note = Wire.getStr(p, 32, 64);
            Account t = account(to);
            Session ts = sessionOf(t);
            // Possible codes: 2 unknown name, 3 self, 0 already friends, 4 target offline.
            // Otherwise r is -1: the request goes to the target as 548, and the requester hears
            // 547 only when the target answers with 549.
            int r = t == null ? 2 : t == a ? 3 : a.friends.contains(t.id) ? 0 : ts == null ? 4 : -1;
            if (r >= 0) {
                s.send(intReply(547, 20, r));
            } else {
                t.friendRequests.add(a.id);
                byte[] q = Wire.packet(548, 96);
                Wire.putStr(q, 16, 16, a.name);
                Wire.putStr(q, 32, 64, note);
                ts.send(q);
            }
            return true;
        }
        case 549: { // answer a friend request (0 accept / 1 reject) -> 550; the requester gets 547
            Account req = account(Wire.getStr(p, 16, 16));
            int answer = Wire.getInt(p, 32);
            s.send(Wire.packet(550, 20));
            // Acts only on a pending request from that name; anything else still gets the empty
            // 550. Answer 0 makes the friendship mutual, and any other answer rejects, telling the
            // requester 547(1) if online.
            if (req != null && a.friendRequests.remove(req.id)) {
                if (answer == 0) {
                    a.friends.add(req.id);
                    req.friends.add(a.id);
                }
                Session rs = sessionOf(req);
                if (rs != null) {
                    rs.send(intReply(547, 20, answer == 0 ? 0 : 1));
                }
            }
            return true;
        }
        case 551: { // delete friend (id inferred) -> 552: 0 ok, 1 fail
            Account f = account(Wire.getStr(p, 16, 16));
            // Removed on both sides. Fails if the name is unknown or not on the sender's list.
            boolean ok = f != null && a.friends.remove(f.id);
            if (ok) {
                f.friends.remove(a.id);
            }
            s.send(intReply(552, 28, ok ? 0 : 1));
            return true;
        }
        case 554: // friend list page -> 555
            friendList(s, Wire.getInt(p, 16));
            return true;
        case 667: // online players page -> 668
            onlineList(s, Wire.getInt(p, 16));
            return true;
        case 683: { // search a player (id inferred) -> 684: 0 found, 1 fail, 2 offline
            Account t = account(Wire.getStr(p, 16, 16));
            Session ts = sessionOf(t);
            byte[] r = Wire.packet(684, 60);
            // A known but offline player gives 2 with no details.
            Wire.putInt(r, 16, t == null ? 1 : ts == null ? 2 : 0);
            if (ts != null) {
                Wire.putStr(r, 20, 16, t.name);
                Wire.putInt(r, 36, t.level());
                Wire.putInt(r, 40, state(ts));
                Wire.putStr(r, 44, 12, t.title());
                Wire.putInt(r, 56, t.gender);
            }
            s.send(r);
            return true;
        }
        case 583: { // invite to my room -> 584 (0 ok / 1 fail); the invitee gets 585
            Account t = account(Wire.getStr(p, 16, 16));
            Session ts = sessionOf(t);
            // Needs the inviter in a room and the target online, not the inviter, and not already
            // in that room. A later invitation to the same target overwrites `invitedRoom`.
            boolean ok = s.room != null && ts != null && ts != s && ts.room != s.room;
            s.send(intReply(584, 20, ok ? 0 : 1));
            if (ok) {
                ts.invitedRoom = s.room.idx;
                byte[] q = Wire.packet(585, 36);
                Wire.putStr(q, 16, 16, a.name);
                Wire.putInt(q, 32, s.room.idx);
                ts.send(q);
            }
            return true;
        }
        case 625: { // accept a room invitation -> 626: 0 ok (+room), 1 full, 2 fail
            int idx = Wire.getInt(p, 16);
            Room room = idx >= 0 && idx < ROOMS ? rooms[idx] : null;
            // The room must exist, have an owner and not be playing; two players give 1. Only
            // `invitedRoom` is recorded; the client's following 630 then joins at once, even a
            // locked room.
            int r = room == null || room.players.isEmpty() || room.playing ? 2 : room.players.size() >= 2 ? 1 : 0;
            if (r == 0) {
                s.invitedRoom = idx;
            }
            byte[] q = Wire.packet(626, 24);
            Wire.putInt(q, 16, r);
            Wire.putInt(q, 20, idx);
            s.send(q);
            return true;
        }
        case 673: { // invite to dance -> 674 (1 refused, 2 no such user, 3 fail, 4 offline) or 675 to the target
            Account t = account(Wire.getStr(p, 16, 16));
            Session ts = sessionOf(t);
            // A target already in a room gives 3. Only the latest inviter is kept per account, so
            // a second invitation replaces the first.
            int r = t == null ? 2 : t == a ? 3 : ts == null ? 4 : ts.room != null ? 3 : -1;
            if (r >= 0) {
                s.send(intReply(674, 24, r));
            } else {
                t.danceInviter = a.id;
                byte[] q = Wire.packet(675, 32);
                Wire.putStr(q, 16, 16, a.name);
                ts.send(q);
            }
            return true;
        }
        case 676: // answer a dance invitation (id and layout inferred: name@16, 0 accept / 1 reject @32)
            danceReply(s, account(Wire.getStr(p, 16, 16)), Wire.getInt(p, 32));
            return true;
        case 528: // start (owner) -> 589 to everyone in the room
            startMatch(s);
            return true;
        case 1025: { // ready -> 1026 to all once everyone in the match is ready
            // Outside a match the flag is set but nothing is sent. Each ready that finds all
            // players ready sends 1026 to everyone again. startMatch and checkMatchEnd clear the
            // flags.
            s.ready = true;
            Room room = s.room;
            if (room != null && room.playing) {
                boolean all = true;
                for (Session o : room.players) {
                    all &= o.ready;
                }
                if (all) {
                    for (Session o : room.players) {
                        o.send(Wire.packet(1026, 16));
                    }
                }
            }
            return true;
        }
        case 1027: // a beat -> 1028 (and 1029 on a combo) to the others
            beat(s, p);
            return true;
        case 1030: // song over -> 1031 to each once every player has finished
            // The flag is set even outside a room; the end check runs only in one.
            s.finished = true;
            if (s.room != null) {
                checkMatchEnd(s.room);
            }
            return true;
        case 593: { // room state after the match (id tentative) -> 594
            // Outside a room roomState gives a bare 594 with only the header.
            s.send(roomState(s.room, s, 594));
            return true;
        }
        case 539: // song list / search -> 540
            // Sort at 24, keyword at 28 (32 bytes), page at 60.
            songList(s, Wire.getInt(p, 24), Wire.getStr(p, 28, 32), Wire.getInt(p, 60));
            return true;
        case 1287: { // song download -> 1288: 0 ok, 2 error, 3 no G, 4 no M; then HTTP
            Song song = song(Wire.getInt(p, 16));
            int r = 0;
            // A song with neither a G nor an M price counts as owned, as does a bought one. The G
            // price is checked and charged when set, otherwise the M price. For example, 3001 at
            // 20 G takes 500 G to 480 on first download; repeat downloads are free.
            boolean owned = song != null && (song.g == 0 && song.m == 0 || a.songs.contains(song.id));
            if (song == null) {
                r = 2;
            } else if (!owned && song.g > 0 && a.gold < song.g) {
                r = 3;
            } else if (!owned && song.g == 0 && a.mcoin < song.m) {
                r = 4;
            } else if (!owned) {
                if (song.g > 0) {
                    a.gold -= song.g;
                } else {
                    a.mcoin -= song.m;
                }
                a.songs.add(song.id);
            }
            byte[] q = Wire.packet(1288, 216);
            // Song details are filled in even when the result is 3 or 4, so only the int at 212
            // tells success. The file is then fetched over HTTP from songHost at /music/<id>.mid,
            // and its size comes from midi().
            if (song != null) {
                Wire.putInt(q, 16, song.id);
                Wire.putInt(q, 20, song.level);
                Wire.putInt(q, 24, song.dur);
                Wire.putInt(q, 32, midi(song).length);
                Wire.putStr(q, 36, 16, song.artist);
                Wire.putStr(q, 52, 32, song.name);
                Wire.putStr(q, 84, 64, songHost);
                Wire.putStr(q, 148, 64, "/music/" + song.id + ".mid");
            }
            Wire.putInt(q, 212, r);
            s.send(q);
            return true;
        }
        case 621: // song downloaded, no reply
            // Adds the id at 20 as owned, without checking the catalogue or payment.
            a.songs.add(Wire.getInt(p, 20));
            return true;
        case 1293: // rank categories page -> 1294
            rankCategories(s, Wire.getInt(p, 16));
            return true;
        case 1285: // rank table (name@16, page@32, category@36) -> 1286
            // The category is read at 36 and the page at 32; rankTable takes them in that order.
            rankTable(s, Wire.getInt(p, 36), Wire.getInt(p, 32));
            return true;
        case 614: // profile -> 615
            // An unknown name makes profile send result 1.
            profile(s, account(Wire.getStr(p, 16, 16)));
            return true;
        case 616: { // edit region/mood/gender -> 617: 0 ok, 1 fail
            String name = Wire.getStr(p, 16, 16);
            // Only the sender's own profile can be edited: the name in the packet must match. Any
            // nonzero gender is stored as 1.
            boolean ok = name.equals(a.name);
            if (ok) {
                a.region = Wire.getStr(p, 32, 16);
                a.mood = Wire.getStr(p, 48, 32);
                a.gender = Wire.getInt(p, 80) == 0 ? 0 : 1;
            }
            s.send(intReply(617, 20, ok ? 0 : 1));
            return true;
        }
        case 657: { // change nickname/password/profile -> 658: 0 ok, 1 fail, 2 exists or unchanged
            String nick = Wire.getStr(p, 32, 16), pwd = Wire.getStr(p, 48, 16);
            Account other = account(nick);
            // The new nick must not belong to any account, including the sender's current one, so
            // an unchanged nick gives 2. Only byName is rekeyed; the id, SSO token and friendships
            // keep pointing to the same account.
            int r = nick.length() == 0 || pwd.length() == 0 ? 1 : other != null ? 2 : 0;
            if (r == 0) {
                byName.remove(a.name);
                a.name = nick;
                byName.put(nick, a);
                a.pwd = pwd;
                a.gender = Wire.getInt(p, 4) == 0 ? 0 : 1; // the client writes gender at 4
                a.region = Wire.getStr(p, 64, 16);
                a.mood = Wire.getStr(p, 80, 32);
                String phone = Wire.getStr(p, 112, 32);
                // An empty phone field keeps the old number.
                if (phone.length() > 0) {
                    a.phone = phone;
                }
                // Renaming turns a guest into a normal account, and GM rights follow the new name.
                a.guest = false;
                a.admin = gms.contains(nick);
            }
            s.send(intReply(658, 20, r));
            return true;
        }
        case 678: { // bind a phone number, no reply
            // The number is read at 20. No check is made, and no reply is sent.
            a.phone = Wire.getStr(p, 20, 32);
            a.phoneBound = 1;
            return true;
        }
        case 643: // shop page -> 644
            shop(s, Wire.getInt(p, 16));
            return true;
        case 645: { // buy -> 646: 0 ok, 1 fail, 2 no G, 3 no M, 4 bag full, 5 level, 6 owned
            Item it = item(Wire.getInt(p, 16));
            // Checks run in this order: unknown 1, outfit already owned 6, bag full 4, level too
            // low 5, then G 2 and M 3. The bag limit counts distinct ids and applies only to a new
            // id. For example, a level-1 account buying item 5 (level 2) gets 5 before its coins
            // are checked.
            int r = it == null ? 1 : it.type == 0 && a.items.containsKey(it.id) ? 6
                    : !a.items.containsKey(it.id) && a.items.size() >= 10 ? 4 : a.level() < it.level ? 5
                    : it.g > 0 && a.gold < it.g ? 2 : it.g == 0 && a.mcoin < it.m ? 3 : 0;
            if (r == 0) {
                pay(a, it);
                give(a, it);
            }
            s.send(intReply(646, 20, r));
            return true;
        }
        case 647: { // gift -> 648: 0 ok, 1 fail, 3 bag full, 4 no G, 5 no M, 6 owned
            Item it = item(Wire.getInt(p, 16));
            Account t = account(Wire.getStr(p, 20, 16));
            // The bag checks use the recipient's items and the coins are the giver's; no level
            // check applies. Result codes differ from 645, with bag full 3, no G 4 and no M 5.
            int r = it == null || t == null || t == a ? 1 : it.type == 0 && t.items.containsKey(it.id) ? 6
                    : !t.items.containsKey(it.id) && t.items.size() >= 10 ? 3
                    : it.g > 0 && a.gold < it.g ? 4 : it.g == 0 && a.mcoin < it.m ? 5 : 0;
            if (r == 0) {
                pay(a, it);
                give(t, it);
            }
            s.send(intReply(648, 20, r));
            return true;
        }
        case 655: // my items -> 656
            bag(s);
            return true;
        case 653: // use an item -> 654
            // Item id at 16, optional message text at 20 (48 bytes).
            useItem(s, Wire.getInt(p, 16), Wire.getStr(p, 20, 48));
            return true;
        case 671: // practice/mission table page -> 672
            missions(s, Wire.getInt(p, 16));
            return true;
        case 679: { // upload practice progress -> 680(0)
            // Five 12-byte records from 16, each holding stage, play count and score. Records with
            // both count and score at 0 are skipped, negative counts add nothing, and the best
            // keeps the maximum. For example, stage 3 with count 2 and score 1500 over a best of
            // 1200 gives a best of 1500 and adds 2 plays.
            for (int i = 0; i < 5; i++) {
                int stage = Wire.getInt(p, 16 + 12 * i), count = Wire.getInt(p, 20 + 12 * i), score = Wire.getInt(p, 24 + 12 * i);
                if (count > 0 || score > 0) {
                    a.stagePlays += Math.max(0, count);
                    Integer best = a.stageBest.get(stage);
                    if (best == null || best.intValue() < score) {
                        a.stageBest.put(stage, score);
                    }
                }
            }
            s.send(intReply(680, 20, 0));
            return true;
        }
        case 686: { // recharge from the dialogs (channel 2 G / 1 M) -> 687 SMS instructions
            // The channel int at 24 picks 1004 (10 M) when it is 1 and 1001 (10 G) for any other
            // value. The reply carries text, the SMS number and the body "CZ<id>,".
            Object[] c = charge(Wire.getInt(p, 24) == 1 ? 1004 : 1001);
            byte[] q = Wire.packet(687, 516);
            Wire.putInt(q, 16, 0);
            Wire.putStr(q, 20, 256, "测试服务器：充值" + c[3] + (((Integer) c[4]).intValue() == 1 ? "M币" : "G币")
                    + "需发送一条短信。本服务器不会确认付款，也不会到账。");
            Wire.putStr(q, 276, 32, SMS_NUMBER);
            Wire.putStr(q, 308, 128, "CZ" + c[0] + ",");
            Wire.putInt(q, 504, 1);
            Wire.putInt(q, 508, ((Integer) c[0]).intValue());
            Wire.putInt(q, 512, ((Integer) c[3]).intValue());
            s.send(q);
            return true;
        }
        case 610: { // "payment SMS sent" -> 611: never confirmed (result 1)
            // Always answers 1 (not confirmed), with the option's amount and currency. An unknown
            // id sends 0 and currency 2.
            Object[] c = charge(Wire.getInt(p, 16));
            log(a.name + " reports a payment SMS for option " + Wire.getInt(p, 16) + ": not confirmed, nothing credited");
            byte[] q = Wire.packet(611, 28);
            Wire.putInt(q, 16, 1);
            Wire.putInt(q, 20, c == null ? 0 : ((Integer) c[3]).intValue());
            Wire.putInt(q, 24, c == null ? 2 : ((Integer) c[4]).intValue());
            s.send(q);
            return true;
        }
        case 688: { // recharge offers page -> 689
            // Five 36-byte slots from 16, each an id and a 32-byte name. With five offers the only
            // page is 1.
            int page = clampPage(Wire.getInt(p, 16), pages(OFFERS, 5));
            byte[] q = Wire.packet(689, 208);
            int n = 0;
            for (int i = (page - 1) * 5; i < OFFERS && n < 5; i++, n++) {
                Wire.putInt(q, 16 + 36 * n, ((Integer) CHARGES[i][0]).intValue());
                Wire.putStr(q, 20 + 36 * n, 32, (String) CHARGES[i][1]);
            }
            Wire.putInt(q, 196, n);
            Wire.putInt(q, 200, pages(OFFERS, 5));
            Wire.putInt(q, 204, page);
            s.send(q);
            return true;
        }
        case 690: { // pick a recharge offer -> 691 (what the client must do; never confirmed)
            int id = Wire.getInt(p, 16);
            Object[] c = charge(id);
            byte[] q = Wire.packet(691, 484);
            // An unknown id sends 1 and leaves the rest zero.
            Wire.putInt(q, 16, c == null ? 1 : 0);
            if (c != null) {
                int kind = ((Integer) c[2]).intValue();
                Wire.putInt(q, 20, id);
                // kind 4: a WAP page (host/path without "http://"); nothing is served there
                Wire.putStr(q, 24, 256, kind == 4 ? "pay.example/wap/charge?id=" + id : SMS_NUMBER);
                Wire.putStr(q, 312, 128, kind == 2 ? String.valueOf(c[3]) : "CZ" + id + ","); // kind 2: a number (MainPage parses it)
                // Kind 5 (id 1002, two messages) adds a second number and the body "CZ<id>B,".
                // Kind 2 (id 1005) puts the id as digits at 280. Kinds 1 and 3 use only the number
                // at 24 and the body at 312.
                if (kind == 5) {
                    Wire.putStr(q, 280, 32, SMS_NUMBER);
                    Wire.putStr(q, 440, 32, "CZ" + id + "B,");
                } else if (kind == 2) { // binary SMS: the payload as decimal digits
                    Wire.putStr(q, 280, 32, String.valueOf(id));
                }
                Wire.putInt(q, 476, kind);
                Wire.putInt(q, 480, ((Integer) c[3]).intValue());
            }
            s.send(q);
            return true;
        }
        case 660: // "M-coin import done" (the client sends only 20 bytes): nothing to credit
            // Only logged; no reply and no credit.
            log(a.name + " claims an M-coin import: the stand-in never confirms payment, nothing credited");
            return true;
        case 789: { // GM mute -> 790: 0 ok, 1 no permission, 2 no such user
            String name = Wire.getStr(p, 16, 16);
            Account t = account(name);
            // Non-GMs get 1 before the name is looked up. Muting blocks 543/565 chat for the rest
            // of the process's life, since nothing clears it.
            int r = !a.admin ? 1 : t == null ? 2 : 0;
            if (r == 0) {
                t.muted = true;
            }
            byte[] q = Wire.packet(790, 36);
            Wire.putInt(q, 16, r);
            Wire.putStr(q, 20, 16, name);
            s.send(q);
            return true;
        }
        case 793: { // GM shout -> 794 (0 ok, 1 no permission); everybody gets a 607 shout
            String text = Wire.getStr(p, 16, 48);
            // GMs only; the text goes to every online player, the GM included, as a red kind-2
            // bubble.
            s.send(intReply(794, 20, a.admin ? 0 : 1));
            if (a.admin) {
                bubble(2, text, a.name, 0xFF0000);
            }
            return true;
        }
        default:
            return false;
        }
    }

    // ---------------------------------------------------------------- game: hello, rooms, match

    void hello(Session s, byte[] p) {
        // Key at 72, version at 76. Types: 1 unknown key, 3 version mismatch, 4 guest, 2 an SSO
        // account whose region is still empty, 0 a normal account. Types 1 and 3 send only the
        // type and leave the session logged out.
        Integer id = tickets.get(Wire.getInt(p, 72));
        Account a = id == null ? null : byId.get(id);
        int type = a == null ? 1 : Wire.getInt(p, 76) != version ? 3 : a.guest ? 4 : a.sso != null && a.region.length() == 0 ? 2 : 0;
        byte[] r = Wire.packet(514, 212);
        Wire.putInt(r, 16, type);
        if (type != 1 && type != 3) {
            Session old = online.get(a.id);
            // The old session gets 627(0) and leaves its room. Its `acc` is cleared so that its
            // own dropped does not remove the new online entry. Closing its socket then ends its
            // thread.
            if (old != null && old != s) { // logged in elsewhere: the old one is told and dropped
                old.send(intReply(627, 20, 0));
                leaveRoom(old);
                old.acc = null;
                old.close();
            }
            s.acc = a;
            online.put(a.id, s);
            Wire.putStr(r, 20, 16, a.name);
            Wire.putStr(r, 36, 16, a.title());
            Wire.putInt(r, 56, a.gold);
            Wire.putInt(r, 60, a.mcoin);
            Wire.putInt(r, 68, a.gender);
            Wire.putInt(r, 72, a.phoneBound);
            Wire.putInt(r, 208, a.admin ? 1 : 0);
        }
        s.send(r);
    }

    /**
     * Ten 36-byte entries from 24. Status is 0 empty, 3 playing or full, 2 locked, 1 open with one
     * player.
     */
    void roomList(Session s, int page) {
        int pages = pages(ROOMS, 10);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(518, 392);
        int n = 0, off = 24;
        for (int i = (page - 1) * 10; i < ROOMS && n < 10; i++, n++, off += 36) {
            Room room = rooms[i];
            int st = room.players.isEmpty() ? 0 : room.playing || room.players.size() >= 2 ? 3 : room.locked ? 2 : 1;
            Wire.putInt(r, off, st);
            Wire.putInt(r, off + 4, room.idx);
            Wire.putInt(r, off + 8, room.players.size());
            Wire.putInt(r, off + 12, room.bonus);
            Wire.putInt(r, off + 16, room.bonus > 0 ? 1 : 0);
            Wire.putStr(r, off + 20, 16, room.players.isEmpty() ? "" : room.players.get(0).acc.name);
        }
        // The count is at 20. Page and page count follow straight after the last entry, so their
        // offsets move with n; with ten entries they land at 384 and 388.
        Wire.putInt(r, 20, n);
        Wire.putInt(r, off, page);
        Wire.putInt(r, off + 4, pages);
        s.send(r);
    }

    /** Joins s to room: 0 ok (room state pushed, after a 520(0) when ack), 1 full, 2 fail, 3 not enough G. */
    int join(Session s, Room room, boolean ack) {
        if (s.room == room) {
            if (ack) {
                s.send(intReply(520, 20, 0));
            }
            pushRoom(room);
            return 0;
        }
        boolean invited = s.invitedRoom == room.idx;
        int r = room.playing ? 2 : room.players.size() >= 2 ? 1 : room.locked && !invited ? 2 : s.acc.gold < room.bonus ? 3 : 0;
        if (r != 0) {
            return r;
        }
        leaveRoom(s);
        if (room.players.isEmpty()) {
            room.reset();
        }
        room.players.add(s);
        s.room = room;
        s.pendingRoom = -1;
        s.invitedRoom = -1;
        if (ack) {
            s.send(intReply(520, 20, 0));
        }
        pushRoom(room);
        return 0;
    }

    /**
     * Clears the player's match flags. An emptied room is reset with nothing to push. Otherwise,
     * during a match the remaining players may now all be finished, which ends the match. For
     * example, if A leaves a two-player match, B is later scored alone with no winner. State is
     * pushed only once the room is no longer playing.
     */
    void leaveRoom(Session s) {
        Room room = s.room;
        if (room == null) {
            return;
        }
        room.players.remove(s);
        s.room = null;
        s.ready = false;
        s.finished = false;
        if (room.players.isEmpty()) {
            room.reset();
            return;
        }
        if (room.playing) {
            checkMatchEnd(room);
        }
        if (!room.playing) {
            pushRoom(room);
        }
    }

    /**
     * Each player gets a separately built packet because the owner flag differs per viewer.
     */
    void pushRoom(Room room) {
        for (Session o : room.players) {
            o.send(roomState(room, o, 521));
        }
    }

    /** 521 / 594 room state as the viewer sees it (isOwner at 32). */
    byte[] roomState(Room room, Session viewer, int msg) {
        byte[] r = Wire.packet(msg, 320);
        if (room == null) {
            return r; // no players: the client ignores it
        }
        Song song = song(room.songId);
        Wire.putInt(r, 16, room.keyMode);
        Wire.putInt(r, 20, room.sync);
        Wire.putInt(r, 24, room.locked ? 1 : 0);
        Wire.putInt(r, 28, room.idx); // RoomScreen.mode: the room number the client sends back in 583
        Wire.putInt(r, 32, room.players.get(0) == viewer ? 1 : 0);
        Wire.putInt(r, 36, room.players.size());
        Wire.putInt(r, 40, room.scene);
        Wire.putStr(r, 44, 32, song.name);
        Wire.putInt(r, 76, song.level);
        Wire.putInt(r, 80, song.id);
        Wire.putInt(r, 84, room.bonus);
        // Two 116-byte player slots from 88, each with a status (2 for the owner, 1 for the
        // guest), name, title, level and region.
        for (int i = 0; i < room.players.size() && i < 2; i++) {
            Account a = room.players.get(i).acc;
            int off = 88 + 116 * i;
            Wire.putInt(r, off, i == 0 ? 2 : 1); // owner ready, guest waiting
            Wire.putStr(r, off + 4, 16, a.name);
            Wire.putStr(r, off + 20, 16, a.title());
            Wire.putInt(r, off + 36, a.level());
            Wire.putStr(r, off + 40, 16, a.region);
        }
        return r;
    }

    /**
     * Refusals are only logged, with no reply to the client. owner(s) is false for a null room, so
     * room.playing is read only inside a room. A lone owner can start a match.
     */
    void startMatch(Session s) {
        Room room = s.room;
        if (!owner(s) || room.playing) {
            log(s.who() + " start refused: " + (room == null ? "not in a room" : room.playing ? "already playing" : "not the owner"));
            return;
        }
        room.playing = true;
        Song song = song(room.songId);
        for (Session o : room.players) {
            o.ready = false;
            o.finished = false;
            o.score = o.good = o.cool = o.hit = o.combo = 0;
        }
        // Every player gets a 589 that puts themselves in slot 0 and the other player in slot 1,
        // with 44-byte slots from 84.
        for (Session o : room.players) {
            byte[] r = Wire.packet(589, 172);
            Wire.putInt(r, 16, room.scene);
            Wire.putInt(r, 20, room.sync);
            Wire.putInt(r, 24, room.keyMode);
            Wire.putInt(r, 28, room.idx);
            Wire.putInt(r, 32, room.players.size());
            Wire.putStr(r, 36, 32, song.name);
            Wire.putInt(r, 68, song.level);
            Wire.putInt(r, 72, song.dur);
            Wire.putInt(r, 76, room.bonus);
            Wire.putInt(r, 80, song.id);
            List<Session> order = new ArrayList<Session>(room.players);
            order.remove(o);
            order.add(0, o); // slot 0 is the receiver, slot 1 the opponent
            for (int i = 0; i < order.size() && i < 2; i++) {
                Account a = order.get(i).acc;
                int off = 84 + 44 * i;
                Wire.putInt(r, off, a.character());
                Wire.putStr(r, off + 4, 16, a.name);
                Wire.putStr(r, off + 20, 16, a.title());
                Wire.putInt(r, off + 36, 0); // server tag: no revive/auto-play item in effect
                Wire.putInt(r, off + 40, a.level());
            }
            o.send(r);
        }
    }

    /**
     * Ignored outside a match. The score at 16 is the client's own running total and is taken as
     * is. Grade 3 resets the combo; 1 and 2 also count as good and cool; any other grade counts
     * only as a hit.
     */
    void beat(Session s, byte[] p) {
        Room room = s.room;
        if (room == null || !room.playing) {
            return;
        }
        int grade = Wire.getInt(p, 28);
        s.score = Wire.getInt(p, 16);
        if (grade == 3) {
            s.combo = 0;
        } else {
            s.hit++;
            s.combo++;
            if (grade == 1) {
                s.good++;
            } else if (grade == 2) {
                s.cool++;
            }
        }
        byte[] r = Wire.packet(1028, 32);
        // The 16 bytes from 16 go to the other player unchanged.
        System.arraycopy(p, 16, r, 16, 16); // score, notes, anti result, grade
        byte[] anti = null;
        // Every third hit in a row sends 1029 carrying combo/3; for example, a combo of 6 sends 2.
        if (grade != 3 && s.combo % 3 == 0) {
            anti = intReply(1029, 20, s.combo / 3); // every third combo sends reverse arrows to the opponent
        }
        for (Session o : room.players) {
            if (o != s) {
                o.send(r);
                if (anti != null) {
                    o.send(anti);
                }
            }
        }
    }

    /**
     * Does nothing until every player in the room has finished. Callers never pass an empty room.
     */
    void checkMatchEnd(Room room) {
        for (Session o : room.players) {
            if (!o.finished) {
                return;
            }
        }
        List<Session> ps = new ArrayList<Session>(room.players);
        room.playing = false;
        int[] gained = new int[ps.size()], delta = new int[ps.size()];
        int winner = -1;
        // A winner exists only with two players and unequal scores; ties and solo matches leave
        // winner at -1.
        if (ps.size() == 2 && ps.get(0).score != ps.get(1).score) {
            winner = ps.get(0).score > ps.get(1).score ? 0 : 1;
            Account w = ps.get(winner).acc, l = ps.get(1 - winner).acc;
            // The loser pays at most what they own: with a bonus of 100 and the loser at 30 G, 30
            // G moves.
            int pay = Math.min(room.bonus, l.gold);
            l.gold -= pay;
            w.gold += pay;
            delta[winner] = pay;
            delta[1 - winner] = -pay;
            w.wins++;
            l.losses++;
        }
        for (int i = 0; i < ps.size(); i++) {
            // Each player gets score/1000 points plus 5 for the winner or 1 otherwise, and a
            // negative score counts as 0. For example, a winner with 23456 gets 23 + 5 = 28.
            gained[i] = Math.max(0, ps.get(i).score) / 1000 + (i == winner ? 5 : 1);
            ps.get(i).acc.points += gained[i];
        }
        for (int i = 0; i < ps.size(); i++) {
            byte[] r = Wire.packet(1031, 172);
            // Result 1 for a win, 0 for a loss, 2 when there is no winner.
            Wire.putInt(r, 16, winner < 0 ? 2 : winner == i ? 1 : 0);
            for (int k = 0; k < ps.size() && k < 2; k++) {
                // With at most two players, 1 - i is the other player's index.
                int j = k == 0 ? i : 1 - i; // slot 0 is the receiver
                Session o = ps.get(j);
                int off = 20 + 44 * k;
                Wire.putStr(r, off, 16, o.acc.name);
                Wire.putInt(r, off + 16, o.score);
                Wire.putInt(r, off + 20, gained[j]);
                Wire.putInt(r, off + 24, delta[j]);
                Wire.putInt(r, off + 28, o.acc.wins);
                Wire.putInt(r, off + 32, o.good);
                Wire.putInt(r, off + 36, o.cool);
                Wire.putInt(r, off + 40, o.hit);
            }
            Account me = ps.get(i).acc;
            // The summary shows the level and title after the new points.
            Wire.putStr(r, 108, 64, "本局获得" + gained[i] + "积分，当前" + me.level() + "级" + me.title());
            ps.get(i).send(r);
        }
        // The room stays together but no state is pushed here; clients ask for it with 593.
        for (Session o : ps) {
            o.ready = false;
            o.finished = false;
        }
    }

    /**
     * Answers 677(1) unless the named account is this player's pending inviter. The pending
     * invitation is cleared before the answer is read, so it can be answered only once.
     */
    void danceReply(Session s, Account inviter, int answer) {
        Session is = sessionOf(inviter);
        if (inviter == null || s.acc.danceInviter != inviter.id) {
            s.send(intReply(677, 24, 1));
            return;
        }
        s.acc.danceInviter = 0;
        // Any nonzero answer rejects, and the inviter, if online, gets 674(1).
        if (answer != 0) {
            if (is != null) {
                is.send(intReply(674, 24, 1));
            }
            return;
        }
        if (is == null) {
            s.send(intReply(677, 24, 1));
            return;
        }
        // The inviter's own room is used, or else the first free one. This path skips join's lock
        // and bonus checks.
        Room room = is.room;
        boolean newRoom = room == null;
        if (newRoom) {
            for (Room r : rooms) {
                if (r.players.isEmpty() && !r.playing) {
                    room = r;
                    break;
                }
            }
        }
        // Fails for both sides when no room is available, the room is playing or full, or the
        // invitee is already in it.
        if (room == null || room.playing || room.players.size() >= 2 || s.room == room) {
            s.send(intReply(677, 24, 1));
            is.send(intReply(674, 24, 3));
            return;
        }
        leaveRoom(s);
        // For a fresh room the inviter becomes the owner and gets 677(0) too; a reset clears any
        // settings left from before.
        if (newRoom) {
            room.reset();
            room.players.add(is);
            is.room = room;
            is.send(intReply(677, 24, 0)); // opens the room screen on the inviter's side too
        }
        room.players.add(s);
        s.room = room;
        s.send(intReply(677, 24, 0));
        pushRoom(room);
    }

    // ---------------------------------------------------------------- game: lists

    void mailList(Session s, int page) {
        List<Mail> mail = s.acc.mail;
        int pages = pages(mail.size(), 10);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(564, 600);
        int n = 0;
        for (int i = (page - 1) * 10; i < mail.size() && n < 10; i++, n++) {
            Mail m = mail.get(i);
            int off = 28 + 56 * n;
            Wire.putStr(r, off, 16, m.from);
            Wire.putStr(r, off + 16, 32, m.text);
            Wire.putInt(r, off + 48, m.id);
            Wire.putInt(r, off + 52, m.read ? 1 : 0);
        }
        Wire.putInt(r, 588, page);
        Wire.putInt(r, 592, pages);
        Wire.putInt(r, 596, n);
        s.send(r);
    }

    /**
     * Friend ids whose account is missing are skipped. Eight 44-byte entries from 16; status is 3
     * for offline, otherwise the room state.
     */
    void friendList(Session s, int page) {
        List<Account> fs = new ArrayList<Account>();
        for (Integer id : s.acc.friends) {
            Account f = byId.get(id);
            if (f != null) {
                fs.add(f);
            }
        }
        int pages = pages(fs.size(), 8);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(555, 388);
        int n = 0;
        for (int i = (page - 1) * 8; i < fs.size() && n < 8; i++, n++) {
            Account f = fs.get(i);
            Session fsn = sessionOf(f);
            int off = 16 + 44 * n;
            Wire.putStr(r, off, 16, f.name);
            Wire.putInt(r, off + 16, fsn == null ? 3 : state(fsn));
            Wire.putInt(r, off + 20, f.level());
            Wire.putInt(r, off + 24, f.gender);
            Wire.putStr(r, off + 28, 8, f.title());
        }
        Wire.putInt(r, 376, n);
        Wire.putInt(r, 380, page);
        Wire.putInt(r, 384, pages);
        s.send(r);
    }

    /**
     * Ten 40-byte entries from 16, in the order of the online map, which keeps the order accounts
     * first went online.
     */
    void onlineList(Session s, int page) {
        List<Session> all = new ArrayList<Session>(online.values());
        int pages = pages(all.size(), 10);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(668, 428);
        int n = 0;
        for (int i = (page - 1) * 10; i < all.size() && n < 10; i++, n++) {
            Session o = all.get(i);
            int off = 16 + 40 * n;
            Wire.putStr(r, off, 16, o.acc.name);
            Wire.putInt(r, off + 16, o.acc.id);
            Wire.putInt(r, off + 20, state(o));
            Wire.putStr(r, off + 24, 12, o.acc.title());
            Wire.putInt(r, off + 36, o.acc.gender);
        }
        Wire.putInt(r, 416, page);
        Wire.putInt(r, 420, pages);
        Wire.putInt(r, 424, n);
        s.send(r);
    }

    /** sort: 0 popularity, 1 date, 2 name, 3 search by keyword, 4 G price, 5 M price, 6 size. */
    void songList(Session s, final int sort, String keyword, int page) {
        List<Song> list = new ArrayList<Song>();
        for (Song x : SONGS) {
            if (sort != 3 || keyword.length() == 0 || x.name.toLowerCase().contains(keyword.toLowerCase())) {
                list.add(x);
            }
        }
        Collections.sort(list, new Comparator<Song>() {
            public int compare(Song a, Song b) {
                switch (sort) {
                case 0: return b.pop - a.pop;
                case 1: return b.date - a.date;
                case 2: case 3: return a.name.compareTo(b.name);
                case 4: return a.g - b.g;
                case 5: return a.m - b.m;
                // Sorting by size builds each song's MIDI, which is cached for later.
                case 6: return midi(a).length - midi(b).length;
                default: return a.id - b.id;
                }
            }
        });
        int pages = pages(list.size(), 10);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(540, 680);
        int n = 0;
        // Ten 64-byte entries from 28.
        for (int i = (page - 1) * 10; i < list.size() && n < 10; i++, n++) {
            Song x = list.get(i);
            int off = 28 + 64 * n;
            Wire.putInt(r, off, x.id);
            Wire.putStr(r, off + 4, 32, x.name);
            Wire.putStr(r, off + 36, 16, x.artist);
            Wire.putInt(r, off + 52, x.level);
            Wire.putInt(r, off + 56, x.g);
            Wire.putInt(r, off + 60, x.m);
        }
        Wire.putInt(r, 24, 0);
        Wire.putInt(r, 668, n);
        Wire.putInt(r, 672, page);
        Wire.putInt(r, 676, pages);
        s.send(r);
    }

    /**
     * The category number is the index plus one: 1 points, 2 gold, 3 wins.
     */
    static final String[] RANKS = {"积分榜", "财富榜", "胜场榜"};

    void rankCategories(Session s, int page) {
        int pages = pages(RANKS.length, 5);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(1294, 128);
        int n = 0;
        for (int i = (page - 1) * 5; i < RANKS.length && n < 5; i++, n++) {
            Wire.putInt(r, 16 + 20 * n, i + 1);
            Wire.putStr(r, 20 + 20 * n, 16, RANKS[i]);
        }
        Wire.putInt(r, 116, page);
        Wire.putInt(r, 120, pages);
        Wire.putInt(r, 124, n);
        s.send(r);
    }

    /**
     * Ranks every account, including guests and offline players, highest first, with ties going to
     * the lower id. An unknown category gives result 1 and no rows, but page counts are still
     * filled. The position written is the overall rank, not the rank within the page.
     */
    void rankTable(Session s, final int category, int page) {
        List<Account> all = new ArrayList<Account>(byId.values());
        Collections.sort(all, new Comparator<Account>() {
            public int compare(Account a, Account b) {
                int d = rankValue(b, category) - rankValue(a, category);
                return d != 0 ? d : a.id - b.id;
            }
        });
        int pages = pages(all.size(), 10);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(1286, 352);
        boolean known = category >= 1 && category <= RANKS.length;
        int n = 0;
        for (int i = (page - 1) * 10; known && i < all.size() && n < 10; i++, n++) {
            Account a = all.get(i);
            int off = 20 + 32 * n;
            Wire.putInt(r, off, i + 1);
            Wire.putStr(r, off + 4, 16, a.name);
            Wire.putInt(r, off + 20, rankValue(a, category));
            Wire.putStr(r, off + 24, 8, a.title());
        }
        Wire.putInt(r, 16, known ? 0 : 1);
        Wire.putInt(r, 340, page);
        Wire.putInt(r, 344, pages);
        Wire.putInt(r, 348, n);
        s.send(r);
    }

    /**
     * Any category other than 2 or 3 ranks by points.
     */
    static int rankValue(Account a, int category) {
        return category == 2 ? a.gold : category == 3 ? a.wins : a.points;
    }

    /**
     * Rank is one plus the number of accounts with strictly more points, so equal scores share a
     * rank. For example, with 300, 200 and 200 points, both 200s are rank 2.
     */
    void profile(Session s, Account t) {
        byte[] r = Wire.packet(615, 204);
        Wire.putInt(r, 16, t == null ? 1 : 0);
        if (t != null) {
            int rank = 1;
            for (Account o : byId.values()) {
                if (o.points > t.points) {
                    rank++;
                }
            }
            Wire.putStr(r, 20, 16, t.name);
            Wire.putInt(r, 36, t.level());
            Wire.putStr(r, 40, 8, t.title());
            Wire.putInt(r, 48, rank);
            Wire.putInt(r, 52, t.wins * 10);
            Wire.putInt(r, 56, t.gold);
            Wire.putInt(r, 60, t.mcoin);
            Wire.putInt(r, 64, t.character());
            Wire.putStr(r, 144, 16, t.region);
            // Gender 0 is written as 女, anything else as 男.
            Wire.putStr(r, 160, 4, t.gender == 0 ? "女" : "男");
            Wire.putStr(r, 164, 32, t.mood);
        }
        s.send(r);
    }

    void shop(Session s, int page) {
        int pages = pages(ITEMS.length, 10);
        // The client's index 0 becomes page 1; with five items there is one page.
        page = clampPage(page + 1, pages); // the client sends a 0-based index
        byte[] r = Wire.packet(644, 1192);
        int n = 0;
        for (int i = (page - 1) * 10; i < ITEMS.length && n < 10; i++, n++) {
            Item it = ITEMS[i];
            // 116-byte entries from 20. The level is written as text such as "2级".
            int off = 20 + 116 * n;
            Wire.putInt(r, off, it.id);
            Wire.putStr(r, off + 4, 16, it.name);
            Wire.putStr(r, off + 20, 64, it.desc);
            Wire.putInt(r, off + 84, it.g);
            Wire.putInt(r, off + 88, it.m);
            Wire.putStr(r, off + 92, 16, it.level + "级");
            Wire.putInt(r, off + 108, it.type);
            Wire.putInt(r, off + 112, it.days);
        }
        Wire.putInt(r, 16, 0);
        Wire.putInt(r, 1180, n);
        Wire.putInt(r, 1184, pages);
        Wire.putInt(r, 1188, page);
        s.send(r);
    }

    /**
     * Charges G when the item has a G price, otherwise M; an item priced at zero in both costs
     * nothing.
     */
    static void pay(Account a, Item it) {
        if (it.g > 0) {
            a.gold -= it.g;
        } else {
            a.mcoin -= it.m;
        }
    }

    /**
     * A first copy gets count 1, and later ones increment it.
     */
    static void give(Account a, Item it) {
        Integer n = a.items.get(it.id);
        a.items.put(it.id, n == null ? 1 : n.intValue() + 1);
    }

    /**
     * Lists at most ten entries in the order bought, skipping ids missing from ITEMS. The
     * description embeds the count, for example "积分卡 x2：…".
     */
    void bag(Session s) {
        byte[] r = Wire.packet(656, 1192);
        int n = 0;
        for (Map.Entry<Integer, Integer> e : s.acc.items.entrySet()) {
            Item it = item(e.getKey().intValue());
            if (it == null || n >= 10) {
                continue;
            }
            int off = 20 + 116 * n++;
            Wire.putInt(r, off, it.id);
            Wire.putStr(r, off + 4, 16, it.name);
            Wire.putStr(r, off + 20, 64, it.name + " x" + e.getValue() + "：" + it.desc);
            Wire.putInt(r, off + 84, e.getValue().intValue());
            Wire.putInt(r, off + 88, it.level);
            Wire.putStr(r, off + 92, 16, s.acc.name);
            Wire.putInt(r, off + 108, it.type); // the client takes this int as the item type
            Wire.putInt(r, off + 112, it.days);
        }
        Wire.putInt(r, 16, 0);
        Wire.putInt(r, 1180, n);
        // Always 10, the same bag limit that 645 and 647 check.
        Wire.putInt(r, 1188, 10);
        s.send(r);
    }

    /** 654: 0 ok (+ text), 1 fail, 2 not owned. */
    void useItem(Session s, int id, String text) {
        Account a = s.acc;
        Item it = item(id);
        Integer have = a.items.get(id);
        byte[] r = Wire.packet(654, 84);
        int code = it == null ? 1 : have == null ? 2 : it.type == 1 && text.length() == 0 ? 1 : 0;
        String desc = "";
        if (code == 0) {
            if (it.type != 0) {
                if (have.intValue() <= 1) {
                    a.items.remove(id);
                } else {
                    a.items.put(id, have.intValue() - 1);
                }
            }
            if (id == 2) {
                a.points += 100;
                desc = "获得100积分";
            }
        }
        Wire.putInt(r, 16, code);
        Wire.putStr(r, 20, 64, desc);
        s.send(r);
        // The loudspeaker bubble goes to everyone, the sender included, after the sender's own
        // 654.
        if (code == 0 && it.type == 1) { // loudspeaker: everybody gets the bubble after the reply
            bubble(1, text, a.name, 0xFFFF00);
        }
    }

    /**
     * Five 140-byte entries from 16; seven missions give two pages.
     */
    void missions(Session s, int page) {
        int pages = pages(MISSIONS.length, 5);
        page = clampPage(page, pages);
        byte[] r = Wire.packet(672, 728);
        int n = 0;
        for (int i = (page - 1) * 5; i < MISSIONS.length && n < 5; i++, n++) {
            Object[] m = MISSIONS[i];
            int off = 16 + 140 * n;
            int[] ints = new int[14];
            // Only the first twelve columns are converted; the text columns 2, 12 and 13 become 0
            // here and are written straight from the row instead.
            for (int k = 0; k < 12; k++) {
                ints[k] = m[k] instanceof Integer ? ((Integer) m[k]).intValue() : 0;
            }
            Wire.putInt(r, off, ints[0]);
            Wire.putInt(r, off + 4, ints[1]);
            Wire.putStr(r, off + 8, 32, (String) m[2]);
            Wire.putInt(r, off + 40, ints[3]);
            Wire.putInt(r, off + 44, ints[4]);
            Wire.putInt(r, off + 48, ints[5]);
            Wire.putInt(r, off + 52, ints[6]);
            Wire.putInt(r, off + 56, ints[7]);
            Wire.putInt(r, off + 60, ints[8]);
            Wire.putInt(r, off + 64, ints[9]);
            // The song name comes from SONGS by the id in column 9, and is empty if the id is not
            // there.
            Song song = song(ints[9]);
            Wire.putStr(r, off + 68, 32, song == null ? "" : song.name);
            Wire.putInt(r, off + 100, ints[10]);
            Wire.putInt(r, off + 104, ints[11]);
            Wire.putStr(r, off + 108, 16, (String) m[12]);
            Wire.putStr(r, off + 124, 16, (String) m[13]);
        }
        Wire.putInt(r, 716, n);
        Wire.putInt(r, 720, page);
        Wire.putInt(r, 724, pages);
        s.send(r);
    }

    // ---------------------------------------------------------------- songs as MIDI

    private static final Map<Integer, byte[]> MIDI = new HashMap<Integer, byte[]>();

    /**
     * A small format-0 MIDI file for a song: tempo from its level (BPM-like), one note per beat
     * for its duration, pitches from a sequence seeded by the song id. Starts with "MThd".
     */
    static synchronized byte[] midi(Song song) {
        // Built once per song id and kept for the life of the process. The method is synchronized
        // on the class to guard the shared cache.
        byte[] cached = MIDI.get(song.id);
        if (cached != null) {
            return cached;
        }
        // The tempo is the level clamped to 60..240 BPM. Since `dur` is in 1/100 s, bpm × dur /
        // 6000 is the beat count, with a minimum of 8. For example, 3001 at 120 BPM and 3000 gives
        // 60 beats; 1028 at 140 and 1500 gives 35.
        int bpm = Math.max(60, Math.min(240, song.level));
        int beats = Math.max(8, bpm * song.dur / 6000);
        java.io.ByteArrayOutputStream t = new java.io.ByteArrayOutputStream();
        // The set-tempo event takes microseconds per quarter note in three bytes; 120 BPM gives
        // 500000.
        int tempo = 60000000 / bpm;
        t.write(0); t.write(0xFF); t.write(0x51); t.write(3);
        t.write(tempo >> 16); t.write(tempo >> 8); t.write(tempo);
        // The program number is (id mod 8) × 8; for 3001 that is 8.
        t.write(0); t.write(0xC0); t.write(song.id % 8 * 8); // program
        int[] scale = {60, 62, 64, 65, 67, 69, 71, 72};
        long seed = song.id;
        for (int i = 0; i < beats; i++) {
            // A linear congruential step kept to 31 bits. Bits from 16 up pick one of the eight
            // C-major notes from 60 to 72, so the same id always yields the same tune.
            seed = (seed * 1103515245L + 12345L) & 0x7FFFFFFFL;
            int note = scale[(int) (seed >> 16) % scale.length];
            // Each note sounds 72 ticks, then the next starts 24 ticks after its note-off, giving
            // 96 ticks per beat to match the header's division. Both deltas fit in one
            // variable-length byte.
            t.write(i == 0 ? 0 : 24); t.write(0x90); t.write(note); t.write(100);
            t.write(72); t.write(0x80); t.write(note); t.write(0); // 3/4 of a 96-tick beat
        }
        // The end-of-track meta event.
        t.write(0); t.write(0xFF); t.write(0x2F); t.write(0);
        byte[] track = t.toByteArray();
        // A 14-byte MThd chunk (length 6, format 0, one track, division 96), then the 8-byte MTrk
        // header, then the track.
        byte[] f = new byte[14 + 8 + track.length];
        byte[] head = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k'};
        System.arraycopy(head, 0, f, 0, head.length);
        // The track length is stored big-endian in bytes 18 to 21, right after "MTrk".
        f[18] = (byte) (track.length >> 24);
        f[19] = (byte) (track.length >> 16);
        f[20] = (byte) (track.length >> 8);
        f[21] = (byte) track.length;
        System.arraycopy(track, 0, f, 22, track.length);
        MIDI.put(song.id, f);
        return f;
    }
}
