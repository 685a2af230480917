package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A request goes out through SocketClient (send queue, writer thread, 8-byte frame) to a local
 * server socket; the server's reply comes back through the reader loop and readPacket().
 */
public class SocketClientTest {
    private SocketClient client;
    private ServerSocket server;

    @Before
    public void startDevice() throws Exception {
        Emulator.start();
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.disconnect();
        if (server != null) server.close();
    }

    /** Starts the client against a local server socket and waits until it is online; returns the server's end. */
    private Socket connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        client = new SocketClient();
        client.setAddress("127.0.0.1", server.getLocalPort());
        client.start();
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        for (int i = 0; i < 100 && !SocketClient.online; i++) Thread.sleep(20);
        assertTrue(SocketClient.online);
        return peer;
    }

    /** Login reply 72, result 2 ("no such nickname"), framed as the server sends it. */
    private static byte[] loginReply() {
        byte[] frame = new byte[8 + 24];
        ByteUtil.writeInt(24, frame, 4);
        ByteUtil.writeInt(1, frame, 8);
        ByteUtil.writeInt(72, frame, 8 + 12);
        ByteUtil.writeInt(2, frame, 8 + 16);
        return frame;
    }

    @Test
    public void requestIsFramedAndReplyIsReadBack() throws Exception {
        Socket peer = connect();

        // encoded as GameCanvas.sendMessage does: into a fresh 1024-byte buffer
        SsoLoginRequest request = new SsoLoginRequest();
        request.setProfile("sso-user", "舞者小明ABCD", "1234", 1, 4, 10, 130);
        byte[] tmp = new byte[1024];
        client.send(tmp, request.encode(tmp));

        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] head = new byte[8];
        in.readFully(head);
        assertEquals(0, ByteUtil.readInt(head, 0));
        assertEquals(96, ByteUtil.readInt(head, 4));
        byte[] body = new byte[96];
        in.readFully(body);
        assertEquals(1, ByteUtil.readInt(body, 0));
        assertEquals(77, ByteUtil.readInt(body, 12));
        assertEquals("sso-user", ByteUtil.readString(body, 16, 32));
        assertEquals("舞者小明ABCD", ByteUtil.readString(body, 48, 16));
        assertEquals("1234", ByteUtil.readString(body, 64, 16));
        assertEquals(1, ByteUtil.readInt(body, 80));
        assertEquals(10, ByteUtil.readInt(body, 84));
        assertEquals(4, ByteUtil.readInt(body, 88));
        assertEquals(130, ByteUtil.readInt(body, 92));

        byte[] frame = loginReply();
        OutputStream out = peer.getOutputStream();
        out.write(frame);
        out.flush();
        Thread.sleep(500);

        byte[] packet = client.readPacket();
        assertNotNull(packet);
        assertEquals(24, packet.length);
        CountPacket login = new CountPacket();
        assertTrue(login.parse(packet));
        assertEquals(2, login.result);
        peer.close();
    }

    /** A reply that comes in pieces (4 bytes, then 2, then the rest), read while it is incomplete, is still read whole. */
    @Test
    public void replyInPiecesIsReadWhole() throws Exception {
        Socket peer = connect();

        byte[] frame = loginReply();
        OutputStream out = peer.getOutputStream();
        int[] cuts = {0, 4, 6, frame.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            out.write(frame, cuts[i], cuts[i + 1] - cuts[i]);
            out.flush();
            Thread.sleep(300);
            if (i + 2 < cuts.length) {
                assertNull(client.readPacket()); // as the parser thread polls meanwhile
            }
        }
        byte[] packet = client.readPacket();
        assertNotNull(packet);
        CountPacket login = new CountPacket();
        assertTrue(login.parse(packet));
        assertEquals(2, login.result);
        peer.close();
    }
}
