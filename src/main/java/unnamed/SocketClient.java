/*
 * Keeps one socket link to a game server. run connects on its own thread, posts event 7 with a
 * result code, sets the static online flags and notifies Dance.lock, then starts a writer thread
 * and reads 4 bytes at a time into a shared buffer. send frames each payload with an 8-byte header
 * and queues it for the writer. readPacket takes whole frames back out of the buffer. The buffer
 * and the queue are shared between these threads, so they are reached through synchronized methods
 * or the queue's monitor.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import midlet.Dance;

public final class SocketClient implements Runnable {

    public  SocketConnection socket   = null;
    public  InputStream      input    = null;
    public  OutputStream     output   = null;
    /**
     * Tell which server the current link reached; disconnect and a failed run use them to choose
     * their event code.
     */
    public  static boolean   mainServer = false;
    public  static boolean   altServer  = false;
    /**
     * Written as an int into the first 4 bytes of every outgoing header.
     */
    public  static short     version  = 0;
    /**
     * Holds received bytes until readPacket takes whole frames out; bufferLength counts the valid
     * bytes from index 0.
     */
    public  byte[]           buffer   = new byte[10240];
    private int              bufferLength;
    public  String           address;
    public  byte[]           outgoing;
    /**
     * Head of the queue while the writer sends it; it leaves the queue only after a flush that
     * succeeds.
     */
    public  byte[]           pendingPacket;
    /**
     * Scratch array for one read of up to 4 bytes.
     */
    public  byte[]           chunk    = new byte[4];
    private final Vector     sendQueue = new Vector();
    /**
     * Stops both the writer loop and the read loop once set.
     */
    public  boolean          closed;
    public static  boolean   online;
    // The login (main) server, from the "dance.server" setting (host:port); the fixed address is the default.
    public static final String mainAddress = System.getProperty("dance.server") == null ? "203.0.113.29:7000"
            : System.getProperty("dance.server");

    public SocketClient() {
        setAddress(mainAddress);
    }

    public final void start() {
        (new Thread(this)).start();
    }

    public final void setAddress(String addr) {
        // A null address throws here.
        address = addr.toString();
    }

    public final void setAddress(String host, int port) {
        // Joins host and port, so "host" and 7000 give "host:7000".
        address = String.valueOf(host) + ":" + String.valueOf(port);
    }

    public final synchronized void reset() {
        // Any partial frame already buffered is thrown away with the old array.
        buffer = null;
        System.gc();
        buffer = new byte[10240];
        bufferLength = 0;
    }

    /**
     * Returns false and stores nothing when the bytes would pass the 10240-byte capacity;
     * readChunk does not check the result.
     */
    private synchronized boolean appendBuffer(byte[] data, int length) {
        if (bufferLength + length > buffer.length) {
            return false;
        }

        System.arraycopy(data, 0, buffer, bufferLength, length);
        bufferLength += length;
        return true;
    }

    // payload length is stored at offset 4 of the 8-byte packet header
    private synchronized int peekLength() {
        return ByteUtil.readInt(buffer, 4);
    }

    /**
     * Needs the 8-byte header plus the whole payload. With 30 buffered bytes and length 12, bytes
     * 8 to 19 are returned and the 10 bytes left are moved to index 0. With fewer bytes it returns
     * null and the buffer is left as it was.
     */
    private synchronized byte[] extractPacket(int length) {
        byte[] data = null;

        if (length + 8 <= bufferLength) {
            data = new byte[length];
            System.arraycopy(buffer, 8, data, 0, length);
            bufferLength -= length + 8;
            System.arraycopy(buffer, length + 8, buffer, 0, bufferLength);
        }

        return data;
    }

    public final synchronized byte[] readPacket() {
        byte[] data = null;
        int length;

        // Until the whole 8-byte header is buffered there is no length to read, so nothing is dropped.
        if (bufferLength < 8) {
            return null;
        }
        // Only lengths from 1 to 2047 are accepted; a length of 0, a negative length or 5000
        // clears the whole buffer, and reading starts again from the next byte that arrives.
        if ((length = peekLength()) > 0 && length < 2048) {
            data = extractPacket(length);
        } else {
            reset();
        }

        return data;
    }

    // writer thread: drains the send queue and waits while it is empty
    private void startWriter() {
        // The threads of a connection that was replaced stop, so only the current one writes and reads.
        final OutputStream stream = output;

        (new Thread(new Runnable() {
            public final void run() {
                while (!closed && output == stream) {
                    // Only the head of the queue is written, so packets go out in the order send
                    // queued them.
                    if (!getSendQueue(SocketClient.this).isEmpty()) {
                        pendingPacket = (byte[]) getSendQueue(SocketClient.this).elementAt(0);

                        try {
                            output.write(pendingPacket);
                            output.flush();
                            getSendQueue(SocketClient.this).removeElement(pendingPacket);
                            pendingPacket = null;
                        } catch (IOException ioe) {
                            // After a failed write the loop ends, and disconnect closes the link
                            // for the reader as well.
                            closed = true;
                            disconnect();
                        }
                    }

                    // The emptiness check and wait() run under the same monitor that send() holds
                    // while adding and notifying, so a packet queued between the check and the
                    // wait cannot be missed, nor a disconnect that came after the loop's check.
                    synchronized (getSendQueue(SocketClient.this)) {
                        if (getSendQueue(SocketClient.this).size() == 0 && !closed) {
                            try {
                                getSendQueue(SocketClient.this).wait();
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }
        })).start();
    }

    public final void send(byte[] data, int packetSize) {
        // Null data or a size of 0 or below sends nothing.
        if (data == null || packetSize <= 0) {
            return;
        }

        // 8-byte header: version at 0, payload length at 4
        outgoing = new byte[8 + packetSize];
        ByteUtil.writeInt(version, outgoing, 0);
        ByteUtil.writeInt(packetSize, outgoing, 4);
        System.arraycopy(data, 0, outgoing, 8, packetSize);

        synchronized (sendQueue) {
            // Once more than 10 packets wait, all of them are dropped before the new one is added.
            if (sendQueue.size() > 10) {
                sendQueue.removeAllElements();
            }

            sendQueue.addElement(outgoing);
            // Wakes the writer if it is waiting on an empty queue.
            sendQueue.notify();
        }

        outgoing = null;
        System.gc();
    }

    /**
     * Appends whatever one read returns, up to 4 bytes. End of stream (the server closed the
     * link) ends the connection as a failed read does.
     */
    private void readChunk() {
        if (input == null) {
            return;
        }

        int readCount = 0;
        InputStream stream = input;

        try {
            // Reads return at most 4 bytes, so a frame may arrive over several calls and is
            // complete only after readPacket finds all its bytes.
            if ((readCount = input.read(chunk, 0, 4)) > 0) {
                appendBuffer(chunk, readCount);
                return;
            }
            // A read that returns 0 does nothing; the comparison with stream keeps a link that
            // replaced this one from being closed.
            if (readCount == -1 && stream == input) {
                disconnect();
            }
        } catch (Exception e) {
            System.out.println("//读失败！\n");
            if (stream == input) {
                disconnect();
            }
        }
    }

    public final synchronized void disconnect() {
        try {
            // The lost-link event is posted before the flags are cleared, since those flags choose
            // its code: 10002 for the main server, 10003 for the other.
            if (mainServer) {
                BaseScreen.postEvent(7, 10002);
            } else if (altServer) {
                BaseScreen.postEvent(7, 10003);
            }

            closed = true;
            online = false;
            mainServer = false;
            altServer = false;

            synchronized (sendQueue) {
                // Wakes a waiting writer so it sees closed and ends.
                sendQueue.notify();
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (input != null) {
                input.close();
                input = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException ignored) {
        }

        System.gc();
    }

    public final void run() {
        try {
            // Mode 3 opens the connection for both reading and writing, with timeouts enabled.
            socket = (SocketConnection) Connector.open("socket://" + address, 3, true);
            // Option 2 is KEEPALIVE, set to 1 to turn it on.
            socket.setSocketOption((byte) 2, 1);
            System.out.println("连接成功\n远端:" + socket.getAddress() + ":" + socket.getPort());
            String.valueOf(new StringBuffer("连接成功\n远端:").append(socket.getAddress()).append(":").append(socket.getPort()));
        } catch (Exception e) {
            String.valueOf(new StringBuffer(String.valueOf(address)).append("连接失败！").append(e.toString().substring(e.toString().lastIndexOf('.'))));

            // The failure code is 10005 only when altServer alone was set; with neither flag or
            // with mainServer alone it is 10004, and with both set no event is posted.
            if (mainServer && !altServer) {
                BaseScreen.postEvent(7, 10004);
            } else if (!mainServer && altServer) {
                BaseScreen.postEvent(7, 10005);
            } else if (!mainServer && !altServer) {
                BaseScreen.postEvent(7, 10004);
            }

            online = false;
            mainServer = false;
            altServer = false;
            GameCanvas.connected = false;

            // Whatever waits on Dance.lock is woken on failure as well as on success, and can then
            // check online.
            synchronized (Dance.lock) {
                Dance.lock.notify();
            }

            return;
        }

        if (socket != null) {
            try {
                // A stream that is already open is kept.
                if (output == null) {
                    output = socket.openOutputStream();
                }

                if (input == null) {
                    input = socket.openInputStream();
                }
            } catch (Exception e) {
                System.out.println("打开输入输出流失败！\n" + e);
                // Closes the socket and any stream already opened.
                disconnect();
                String.valueOf(new StringBuffer("流失败！").append(e.toString().substring(e.toString().lastIndexOf('.'))));
                online = false;
                mainServer = false;
                altServer = false;
                GameCanvas.connected = false;

                synchronized (Dance.lock) {
                    Dance.lock.notify();
                }

                return;
            }
        }

        // Which server was reached is decided only by comparing the address with the main server's.
        if (address.equals(mainAddress)) {
            mainServer = true;
            BaseScreen.postEvent(7, 10000);
        } else {
            altServer = true;
            BaseScreen.postEvent(7, 10001);
        }

        online = true;
        GameCanvas.connected = true;

        synchronized (Dance.lock) {
            Dance.lock.notify();
        }

        // Must be cleared before startWriter, or the writer loop would stop at once.
        closed = false;
        startWriter();

        InputStream stream = input;
        // The read loop runs on this thread until closed is set or a new connection replaces
        // input.
        while (!closed && input == stream) {
            readChunk();
        }
    }

    /**
     * Gives the writer thread access to the queue and its monitor.
     */
    public static Vector getSendQueue(SocketClient client) {
        return client.sendQueue;
    }
}
