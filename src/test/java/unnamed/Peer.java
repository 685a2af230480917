package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * A second player for tests: a plain socket client speaking the wire protocol to the stand-in.
 * Requests are encoded with the client's own packet classes; replies are kept as raw packets for
 * the test to parse with the client's reply classes.
 */
public final class Peer {
    private Socket sock;
    private OutputStream out;
    private final Vector received = new Vector();

    /** Logs in on the login server (71 -> 72, 69 -> 70), then says hello to the game server (513 -> 514). */
    public static Peer login(String name, String pwd) throws Exception {
        Emulator.servers.addAccount(name, pwd);
        Peer peer = new Peer();
        peer.connect(Emulator.servers.loginPort());
        MainLoginRequest login = new MainLoginRequest();
        login.setFields(name, pwd, 4, 10, 130);
        peer.send(login);
        CountPacket result = new CountPacket();
        if (!result.parse(peer.await(72)) || result.result != 0) {
            throw new AssertionError("peer login failed: " + result.result);
        }
        peer.send(new AutoServerRequest());
        UserInfoReply server = new UserInfoReply();
        server.parse(peer.await(70));
        peer.close();
        peer.connect(server.port);
        ClientHelloPacket hello = new ClientHelloPacket();
        hello.sessionKey = server.sessionKey;
        peer.send(hello);
        ServerStatusPacket status = new ServerStatusPacket();
        status.parse(peer.await(514));
        return peer;
    }

    private void connect(int port) throws IOException {
        received.removeAllElements();
        sock = new Socket("127.0.0.1", port);
        out = sock.getOutputStream();
        final Socket mine = sock;
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(mine.getInputStream());
                    while (true) {
                        byte[] head = new byte[8];
                        in.readFully(head);
                        byte[] packet = new byte[ByteUtil.readInt(head, 4)];
                        in.readFully(packet);
                        synchronized (received) {
                            received.addElement(packet);
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends a request framed as SocketClient frames it. */
    public void send(Packet request) throws IOException {
        byte[] body = new byte[1024];
        int len = request.encode(body);
        byte[] frame = new byte[8 + len];
        ByteUtil.writeInt(len, frame, 4);
        System.arraycopy(body, 0, frame, 8, len);
        out.write(frame);
        out.flush();
    }

    /** Sends a request and waits for its reply (older unread packets with the reply's id are dropped first). */
    public byte[] ask(Packet request, int reply) throws Exception {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (ByteUtil.readInt((byte[]) received.elementAt(i), 12) == reply) {
                    received.removeElementAt(i);
                }
            }
        }
        send(request);
        return await(reply);
    }

    /** Enters room idx as the client does (630 -> 631, 519) and returns the room state 521. */
    public RoomState enterRoom(int idx) throws Exception {
        IntValuePacket enter = new IntValuePacket();
        enter.value = idx;
        ask(enter, 631);
        RoomState room = new RoomState();
        room.parse(ask(new StatusRequest(), 521));
        return room;
    }

    /** Waits for the next packet with this message id and takes it off the received list. */
    public byte[] await(final int msg) throws Exception {
        final byte[][] found = new byte[1][];
        Emulator.waitFor("message " + msg + " on the peer", new Emulator.Condition() {
            public boolean met() {
                synchronized (received) {
                    for (int i = 0; i < received.size(); i++) {
                        byte[] p = (byte[]) received.elementAt(i);
                        if (ByteUtil.readInt(p, 12) == msg) {
                            received.removeElementAt(i);
                            found[0] = p;
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        return found[0];
    }

    public void close() throws IOException {
        sock.close();
    }
}
