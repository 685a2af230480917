package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

/**
 * Sends one binary SMS on its own thread, like SmsSender does for text. The result is posted as
 * event 7 with -31 (success) or -32 (failure), carrying requestId.
 */
public final class BinarySmsSender implements Runnable {
    public String phoneNumber;
    public int port;
    public byte[] payload;
    /** Passed by the caller with the order; it is not sent. */
    public String extra;
    public int requestId;

    public BinarySmsSender(String phone, int port, byte[] data, String extra, int id) {
        phoneNumber = phone;
        this.port = port;
        payload = data;
        this.extra = extra;
        requestId = id;
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + phoneNumber + ":" + port);
            BinaryMessage msg = (BinaryMessage) conn.newMessage("binary");
            msg.setAddress("sms://" + phoneNumber + ":" + port);
            msg.setPayloadData(payload);
            conn.send(msg);
            BaseScreen.postEventWithData(7, 0xFFFFFFE1, new Integer(requestId));
        } catch (Exception e) {
            BaseScreen.postEventWithData(7, 0xFFFFFFE0, new Integer(requestId));
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ignored) {}
        }
    }
}
