/*
 * Stand-in for the game's servers: not the real servers; the entry point that starts the
 * stand-in login server, game server (GameServer) and HTTP services (HttpStandIn) in one process,
 * all bound to 127.0.0.1 only. Run it with
 *   java -Dstandin.login=7000 -Dstandin.game=7001 -Dstandin.http=8080 standin.StandIn
 * or start/stop it in-process from a test with StandIn.start(login, game, http) / stop()
 * (port 0 picks a free port; loginPort()/gamePort()/httpPort() tell which).
 * Other properties: standin.songHost (host[:port] put in the 1288 song-download reply, default
 * 127.0.0.1:<http port>), standin.gm (comma-separated names with GM rights), standin.chatEcho
 * (true: chat is also echoed to its sender), standin.version (client version, default 130),
 * standin.log (false: quiet).
 */
package standin;

import java.io.IOException;

public final class StandIn {

    private final GameServer sockets = new GameServer();
    private final HttpStandIn http = new HttpStandIn(sockets);

    private StandIn() {
    }

    /** Starts everything on 127.0.0.1; a port of 0 means any free port. */
    public static StandIn start(int loginPort, int gamePort, int httpPort) throws IOException {
        StandIn s = new StandIn();
        s.http.start(httpPort);
        try {
            s.sockets.start(loginPort, gamePort, System.getProperty("standin.songHost", "127.0.0.1:" + s.http.port()));
        } catch (IOException e) {
            s.http.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        sockets.stop();
        http.stop();
        GameServer.log("stopped");
    }

    public int loginPort() {
        return sockets.loginPort();
    }

    public int gamePort() {
        return sockets.gamePort();
    }

    public int httpPort() {
        return http.port();
    }

    /** Adds an account (for tests); false if the name is taken. */
    public boolean addAccount(String name, String password) {
        synchronized (sockets.lock) {
            if (sockets.account(name) != null) {
                return false;
            }
            sockets.newAccount(name, password, 1);
            return true;
        }
    }

    /** Breaks a player's game-server connection with a reset, as when the network goes away. */
    public void drop(String name) throws IOException {
        synchronized (sockets.lock) {
            GameServer.Session s = sockets.sessionOf(sockets.account(name));
            if (s != null) {
                s.sock.setSoLinger(true, 0);
                s.close();
            }
        }
    }

    /** Pushes a 601 notice (type 0) to every player on the game server. */
    public void notice(String text) {
        synchronized (sockets.lock) {
            sockets.notice(text);
        }
    }

    /** Pushes a 601 notice with a link (type 1 "进入", 2 "下载"; url without "http://") to every player on the game server. */
    public void notice(int type, String text, String url) {
        synchronized (sockets.lock) {
            sockets.notice(type, text, url);
        }
    }

    /** Pushes a 607 system bubble to every player on the game server. */
    public void bubble(String text) {
        synchronized (sockets.lock) {
            sockets.bubble(0, text, "", 0xFFFFFF);
        }
    }

    public static void main(String[] args) throws Exception {
        StandIn s = start(Integer.getInteger("standin.login", 7000).intValue(),
                Integer.getInteger("standin.game", 7001).intValue(),
                Integer.getInteger("standin.http", 8080).intValue());
        System.out.println("stand-in running: login 127.0.0.1:" + s.loginPort() + ", game 127.0.0.1:" + s.gamePort()
                + ", http 127.0.0.1:" + s.httpPort() + " (Ctrl-C to stop)");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }
}
