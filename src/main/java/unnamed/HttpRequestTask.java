/*
 * Runs one HTTP request on its own thread and reports the outcome to BaseScreen as type-6 events
 * instead of returning it. A constructor fixes mode, host, path and optionally a form body, and
 * start() hands the task to a new thread whose run() dispatches on mode. Modes 0 to 5 fetch a text
 * page and post its decoded text; modes 0 to 3 first append a mode-specific file name to the path.
 * Mode 100 downloads a MIDI file, reports progress to MusicListScreen.downloadPanel and then posts
 * the raw bytes. While the static useProxy flag is set, every connection goes through the proxy
 * named by the dance.proxy property.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP 请求任务类。
 * <p>封装 HTTP 网络请求，支持 GET 和 POST 方式。请求完成后通过
 * {@link BaseScreen#postEvent(int, int)} 和 {@link BaseScreen#postEventWithData(int, int, Object)}
 * 投递结果事件。</p>
 * <p>模式说明：</p>
 * <ul>
 *   <li>0 — dpjavabbs.jsp</li>
 *   <li>1 — dpjavatop.jsp</li>
 *   <li>2 — topiclist.jsp</li>
 *   <li>3 — newtopic.jsp</li>
 *   <li>100 — 下载 MIDI 歌曲</li>
 * </ul>
 */
public final class HttpRequestTask implements Runnable {

    /** 是否使用代理服务器。 */
    public static boolean useProxy = System.getProperty("dance.proxy") != null;
    /** 主机名（域名）。 */
    public String host = "";
    /** URL 路径。 */
    public String path = "";
    /** POST 请求体内容（Body）。 */
    public String postBody;
    
    /** 请求模式（0-5 查询类，100 下载类）。 */
    private int mode;

    /** 构造函数，设置主机和路径。 */
    public HttpRequestTask(int mode, String host, String path) {
        this.mode = mode;
        this.host = host;
        this.path = path;
    }

    /** 构造函数，设置主机、路径和 POST 请求体。使用频道 ID=4，产品 ID=10。 */
    public HttpRequestTask(int mode, String host, String path, String postBody) {
        this.mode = mode;
        this.host = host;
        this.path = path;
        // The fixed suffix also makes fetchFile send a POST; for example, body "a=1" becomes
        // "a=1&&channelid=4&&produceid=10".
        this.postBody = postBody + "&&channelid=" + 4 + "&&produceid=" + 10;
    }

    /** 构造函数，从完整 URL 解析主机和路径。格式如 "http://host:port/path"。 */
    public HttpRequestTask(int mode, String url) {
        this.mode = mode;
        int protocolIdx = url.indexOf("http:");
        int pathIdx;
        if (protocolIdx != -1) {
            pathIdx = url.indexOf("/", protocolIdx + 7);
            if (pathIdx != -1) {
                this.host = url.substring(protocolIdx + 7, pathIdx);
                this.path = url.substring(pathIdx);
            }
        } else {
            // Without a scheme the first slash splits host from path, so "a.com/x" gives "a.com"
            // and "/x".
            pathIdx = url.indexOf("/");
            if (pathIdx != -1) {
                this.host = url.substring(0, pathIdx);
                this.path = url.substring(pathIdx);
            }
        }
    }

    /** 在新线程中启动请求，调用 {@link #run()} 执行实际网络操作。 */
    public final void start() {
        // Each call starts another thread on this same object, so the retries in fetchFile and
        // downloadSong reuse the unchanged fields, including the already suffixed body.
        new Thread(this).start();
    }

    public final void run() {
        // Modes 4 and 5 reach fetchFile with no file name. Any mode outside 0 to 5 and 100 ends
        // the thread without posting an event.
        switch (mode) {
            case 100:
                this.downloadSong();
                return;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.fetchFile(mode);
                return;
            default:
                return;
        }
    }

    /** 执行 HTTP GET/POST 请求获取资源文件，将文本内容解析后投递结果事件。 */
    private void fetchFile(int mode) {
        HttpConnection conn = null;
        DataInputStream dis = null;
        // Stays true unless a 200 response was fully read, so decoding is skipped after any
        // failure, which has already posted its own event.
        boolean hasError = true;
        byte[] responseBytes = null;
        String fileName = "";
        // Modes 4 and 5 keep the empty name and request the path as given.
        switch (mode) {
            case 0: fileName = "dpjavabbs.jsp"; break;
            case 1: fileName = "dpjavatop.jsp"; break;
            case 2: fileName = "topiclist.jsp"; break;
            case 3: fileName = "newtopic.jsp"; break;
        }
        try {
            if (useProxy) {
                conn = openConnection(this.host, this.path + fileName);
            } else {
                conn = (HttpConnection) Connector.open("http://" + this.host + this.path + fileName);
            }
            // Headers and method must be set before the output stream is opened or the response
            // code is read, because HttpConnection accepts them only before the request is sent.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] postBytes;
            // A non-null body, set only by the four-argument constructor, switches to POST. Its
            // UTF-8 bytes are written before the response code is requested.
            if (this.postBody != null) {
                postBytes = this.postBody.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                DataOutputStream dos = new DataOutputStream(conn.openOutputStream());
                dos.write(postBytes);
                dos.close();
            } else {
                conn.setRequestMethod("GET");
            }
            if (conn.getResponseCode() == 200) {
                dis = new DataInputStream(conn.openInputStream());
                int ch;
                StringBuffer sb = new StringBuffer();
                // Each value from read() lies in 0 to 255, so widening it to char and narrowing
                // back to byte reproduces the received bytes exactly before they are decoded as
                // UTF-8.
                while ((ch = dis.read()) != -1) {
                    sb.append((char) ch);
                }
                responseBytes = new byte[sb.length()];
                for (int i = 0; i < sb.length(); i++) {
                    responseBytes[i] = (byte) sb.charAt(i);
                }
                hasError = false;
            } else {
                // A non-200 status posts 200006; any exception while connecting or reading posts
                // 200005.
                BaseScreen.postEvent(6, 200006);
            }
        } catch (Exception e) {
            BaseScreen.postEvent(6, 200005);
        } finally {
            // Stream and connection are closed before decoding, so the text is processed with the
            // network already released.
            if (dis != null) {
                try { dis.close(); } catch (IOException e) {}
            }
            if (conn != null) {
                try { conn.close(); } catch (IOException e) {}
            }
        }
        if (!hasError) {
            try {
                String responseText = new String(responseBytes, "UTF-8");
                // 响应中含 GPRS 字样时重新发起请求
                if (responseText.indexOf("GPRS") != -1 || responseText.indexOf("gprs") != -1) {
                    // Returning here posts no result for this attempt; the new thread posts its
                    // own.
                    this.start();
                    return;
                }
                // Result codes run from 200008 to 200013 for modes 0 to 5, each carrying the
                // decoded text. Any exception while decoding or posting posts 200007.
                switch (mode) {
                    case 0: BaseScreen.postEventWithData(6, 200008, responseText); return;
                    case 1: BaseScreen.postEventWithData(6, 200009, responseText); return;
                    case 2: BaseScreen.postEventWithData(6, 200010, responseText); return;
                    case 3: BaseScreen.postEventWithData(6, 200011, responseText); return;
                    case 4: BaseScreen.postEventWithData(6, 200012, responseText); return;
                    case 5: BaseScreen.postEventWithData(6, 200013, responseText); return;
                }
            } catch (Exception e) {
                BaseScreen.postEvent(6, 200007);
            }
        }
    }

    /** 下载 MIDI 文件并显示进度条，下载完成后通过事件投递字节数据。 */
    private void downloadSong() {
        HttpConnection conn = null;
        DataInputStream dis = null;
        byte[] buffer = null;
        int bytesRead = 0;
        try {
            if (useProxy) {
                conn = openConnection(this.host, this.path);
            } else {
                conn = (HttpConnection) Connector.open("http://" + this.host + this.path);
            }
            // The method and Accept header must be set before getResponseCode() sends the request.
            // getLength() gives -1 when the server sends no length, which selects the
            // growing-buffer branch.
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/octet-stream");
            int responseCode = conn.getResponseCode();
            int contentLength = (int) conn.getLength();
            if (responseCode == 200) {
                dis = new DataInputStream(conn.openInputStream());
                if (contentLength <= 0) {
                    // 未知大小，动态读取
                    buffer = new byte[10240];
                    // The buffer grows in 10240-byte steps. For example, a 25000-byte body grows
                    // it to 20480 and then 30720, and the trimmed copy holds exactly 25000 bytes.
                    int ch;
                    while ((ch = dis.read()) != -1) {
                        buffer[bytesRead] = (byte) ch;
                        // 文件头须为 "MThd"，否则重新请求
                        if (bytesRead == 3) {
                            if (buffer[0] != 77 || buffer[1] != 84 || buffer[2] != 104 || buffer[3] != 100) {
                                // A failed header check restarts the whole download on a new
                                // thread and ends this one without posting an event.
                                this.start();
                                return;
                            }
                        }
                        if (MusicListScreen.downloadPanel != null) {
                            MusicListScreen.downloadPanel.setProgress(bytesRead * 100 / 10240);
                        }
                        bytesRead++;
                        // A full buffer grows by another 10240 bytes.
                        if (bytesRead == buffer.length) {
                            byte[] grown = new byte[bytesRead + 10240];
                            System.arraycopy(buffer, 0, grown, 0, bytesRead);
                            buffer = grown;
                        }
                    }
                    byte[] trimmed = new byte[bytesRead];
                    System.arraycopy(buffer, 0, trimmed, 0, bytesRead);
                    BaseScreen.postEventWithData(6, 200003, trimmed);
                    return;
                }
                buffer = new byte[contentLength];
                // With a known length, exactly contentLength reads are made and the array is
                // posted as is, without trimming.
                for (int i = 0; i < contentLength; i++) {
                    buffer[i] = (byte) dis.read();
                    if (i == 3) {
                        if (buffer[0] != 77 || buffer[1] != 84 || buffer[2] != 104 || buffer[3] != 100) {
                            this.start();
                            return;
                        }
                    }
                    if (MusicListScreen.downloadPanel != null) {
                        MusicListScreen.downloadPanel.setProgress(bytesRead++ * 100 / contentLength);
                    }
                }
                BaseScreen.postEventWithData(6, 200003, buffer);
            } else {
                BaseScreen.postEvent(6, 200001);
            }
        } catch (SecurityException e) {
            BaseScreen.postEvent(6, 200004);
        } catch (ConnectionNotFoundException e) {
            BaseScreen.postEvent(6, 200000);
        } catch (IOException e) {
            BaseScreen.postEvent(6, 200002);
        } catch (Exception e) {
            BaseScreen.postEvent(6, 200000);
        } finally {
            if (dis != null) {
                try { dis.close(); } catch (IOException e) {}
            }
            if (conn != null) {
                try { conn.close(); } catch (IOException e) {}
            }
            // Runs on every path, including the retry returns, after the stream and connection are
            // closed.
            System.gc();
        }
    }

    /** 打开 HTTP 连接（通过代理服务器）。 */
    private static HttpConnection openConnection(String host, String path) throws IOException, SecurityException, Exception {
        HttpConnection conn = null;
        try {
            // The URL targets the proxy from dance.proxy with the real path. Mode 3 is
            // Connector.READ_WRITE, and true asks for timeout exceptions. X-Online-Host then
            // carries the real host for the proxy.
            conn = (HttpConnection) Connector.open("http://" + System.getProperty("dance.proxy") + path, 3, true);
            conn.setRequestProperty("X-Online-Host", host);
            conn.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            return conn;
        } catch (IOException e) {
            throw e;
        } catch (SecurityException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }
}
