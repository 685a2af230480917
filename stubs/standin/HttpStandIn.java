/*
 * Stand-in for the game's HTTP services: not the real servers; one com.sun.net.httpserver server
 * on 127.0.0.1 that the client reaches as its WAP proxy (it sends the real host in
 * X-Online-Host; Host is the fallback, and an unknown host falls back to the path alone). Routes:
 *   portal.example  /login.do?username=&password=       SSO login (tag text, GameCanvas 200012)
 *   bbs.example     /javadance/dpjavabbs.jsp            forum board list      (ForumScreen 200008)
 *                   /javadance/dpjavatop.jsp            a topic's lines       (200009)
 *                   /javadance/topiclist.jsp            a category's messages (200010)
 *                   /javadance/newtopic.jsp             post (kept in memory)  (200011)
 *   pay.example     /payCurren.do                       M-coin billing: always unpaid (state != 0)
 *   (song host)     /music/<id>.mid                     song download: a generated MIDI ("MThd")
 * Replies are computed from the request and from the state kept here or in GameServer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HttpStandIn implements HttpHandler {

    /** A forum entry: type 1 = chat category, 2 = topic, 0 = plain text line. */
    static final class Board {
        final int id, type;
        final String name;
        final List<String[]> posts = new ArrayList<String[]>(); // {sender, text}

        Board(int id, int type, String name) {
            this.id = id; this.type = type; this.name = name;
        }
    }

    static final int PER_PAGE = 8;

    private final GameServer game;
    private final Map<Integer, Board> boards = new LinkedHashMap<Integer, Board>();
    private int nextBoard = 100;
    private HttpServer server;

    HttpStandIn(GameServer game) {
        this.game = game;
        board(0, 0, "== 舞友论坛(测试) ==");
        board(1, 1, "大厅闲聊").posts.add(new String[] {"系统", "欢迎来到测试论坛"});
        board(2, 1, "舞技交流");
        board(3, 1, "歌曲推荐");
        board(4, 1, "交友专区");
        board(5, 1, "比赛讨论");
        board(6, 1, "服装搭配");
        board(7, 1, "意见建议"); // with the notice board: 9 entries, two pages of PER_PAGE
        Board notice = board(10, 2, "论坛公告");
        notice.posts.add(new String[] {"系统", "这是本地测试服务器，数据不保存。"});
        notice.posts.add(new String[] {"系统", "在分类里发言即可留言。"});
    }

    private Board board(int id, int type, String name) {
        Board b = new Board(id, type, name);
        boards.put(id, b);
        return b;
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        GameServer.log("http stand-in on 127.0.0.1:" + port());
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Online-Host");
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.trim().toLowerCase();
            if (host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery(), "&");
            byte[] body = readAll(ex.getRequestBody());
            String form = new String(body, StandardCharsets.UTF_8);
            GameServer.log("http " + ex.getRequestMethod() + " " + host + path
                    + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "")
                    + (body.length > 0 ? " body=" + form : ""));
            boolean known = host.equals("portal.example") || host.equals("bbs.example") || host.equals("pay.example");
            if ((!known || host.equals("portal.example")) && path.equals("/login.do")) {
                text(ex, sso(q.get("username"), q.get("password")));
            } else if ((!known || host.equals("bbs.example")) && path.startsWith("/javadance/")) {
                forum(ex, path.substring("/javadance/".length()), params(form, "&"));
            } else if ((!known || host.equals("pay.example")) && path.equals("/payCurren.do")) {
                text(ex, pay(q));
            } else if (!known && path.startsWith("/music/")) {
                song(ex, path.substring("/music/".length()));
            } else {
                reply(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            GameServer.log("http error: " + e);
            reply(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- SSO portal

    /** state 0 when name and password are given (nickname: the linked account's, else the name). */
    private String sso(String user, String pwd) {
        if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
            return "<state>1</state>";
        }
        String nick = user;
        synchronized (game.lock) {
            GameServer.Account a = game.bySso.get(user);
            if (a != null) {
                nick = a.name;
            }
        }
        return "<state>0</state><username>" + user + "</username><nickname>" + Wire.urlEncode(nick)
                + "</nickname><gendar>1</gendar>";
    }

    // ---------------------------------------------------------------- billing

    /** Never paid: 1 = unknown account or bad password, 2 = payment not confirmed. */
    private String pay(Map<String, String> q) {
        String user = q.get("username"), pwd = q.get("password");
        int state;
        synchronized (game.lock) {
            GameServer.Account a = game.account(user);
            state = a == null || !a.pwd.equals(pwd) ? 1 : 2;
        }
        GameServer.log("billing: " + user + " fee " + q.get("fee") + " -> state " + state + " (never paid)");
        return "<state>" + state + "</state><msg>" + (state == 1 ? "帐号或密码错误" : "测试服务器不处理付款") + "</msg>";
    }

    // ---------------------------------------------------------------- forum

    private synchronized void forum(HttpExchange ex, String file, Map<String, String> f) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (file.equals("dpjavabbs.jsp")) {
            List<Board> all = new ArrayList<Board>(boards.values());
            int pages = GameServer.pages(all.size(), PER_PAGE);
            int page = GameServer.clampPage(num(f.get("pageno")), pages);
            List<Board> shown = all.subList((page - 1) * PER_PAGE, Math.min(all.size(), page * PER_PAGE));
            head(sb, page, pages, shown.size());
            for (Board b : shown) {
                sb.append("<id>").append(b.id).append("</id><name>").append(b.name).append("</name><type>")
                        .append(b.type).append("</type>");
            }
        } else if (file.equals("dpjavatop.jsp")) {
            Board b = boards.get(num(f.get("id")));
            List<String[]> posts = b == null ? new ArrayList<String[]>() : b.posts;
            int pages = GameServer.pages(posts.size(), PER_PAGE);
            int page = GameServer.clampPage(num(f.get("pageno")), pages);
            int from = (page - 1) * PER_PAGE, to = Math.min(posts.size(), page * PER_PAGE);
            head(sb, page, pages, to - from);
            for (int i = from; i < to; i++) {
                sb.append("<id>0</id><name>").append(posts.get(i)[0]).append("：").append(posts.get(i)[1])
                        .append("</name><type>0</type>");
            }
        } else if (file.equals("topiclist.jsp")) {
            Board b = boards.get(num(f.get("categoryid")));
            List<String[]> posts = b == null ? new ArrayList<String[]>() : b.posts;
            int pages = GameServer.pages(posts.size(), PER_PAGE);
            int page = GameServer.clampPage(num(f.get("pageno")), pages);
            // page 1 holds the newest messages, oldest first within the page
            int to = posts.size() - (page - 1) * PER_PAGE, from = Math.max(0, to - PER_PAGE);
            head(sb, page, pages, Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                sb.append("<sender>").append(posts.get(i)[0]).append("</sender><msg>").append(posts.get(i)[1])
                        .append("</msg>");
            }
        } else if (file.equals("newtopic.jsp")) {
            sb.append("<state>").append(post(f)).append("</state>");
        } else {
            reply(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        text(ex, sb.toString());
    }

    private static void head(StringBuilder sb, int page, int pages, int num) {
        sb.append("<page>").append(page).append("</page><allpage>").append(pages).append("</allpage><num>")
                .append(num).append("</num>");
    }

    /**
     * A post into a category (shown by topiclist.jsp) or a topic (dpjavatop.jsp); any other id
     * opens a new topic, which then shows in the board list. 0 ok, 1 unknown account / bad password / empty.
     */
    private int post(Map<String, String> f) {
        String user = f.get("username"), pwd = f.get("password"), text = f.get("content");
        if (user == null || user.length() == 0 || text == null || text.length() == 0) {
            return 1;
        }
        synchronized (game.lock) {
            GameServer.Account a = game.account(user);
            if (a == null || !a.pwd.equals(pwd)) {
                return 1;
            }
        }
        Board b = boards.get(num(f.get("categoryid")));
        if (b == null || b.type == 0) {
            b = board(nextBoard++, 2, text.length() > 12 ? text.substring(0, 12) : text);
        }
        b.posts.add(new String[] {user, text});
        return 0;
    }

    // ---------------------------------------------------------------- song download

    private void song(HttpExchange ex, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        GameServer.Song s = GameServer.song(num(dot < 0 ? file : file.substring(0, dot)));
        if (s == null) {
            reply(ex, 404, "text/plain; charset=UTF-8", "no such song".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, "application/octet-stream", GameServer.midi(s));
    }

    // ---------------------------------------------------------------- plumbing

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query string or form body: k=v&k=v ("&&" as well), percent-decoded as UTF-8. */
    private static Map<String, String> params(String raw, String sep) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split(sep)) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                m.put(part.substring(0, eq), Wire.urlDecode(part.substring(eq + 1)));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void text(HttpExchange ex, String s) throws IOException {
        reply(ex, 200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
