/*
 * Sends one or two text messages through the Wireless Messaging API on a background thread and
 * reports the outcome as a type 7 event whose data is requestId. The three-argument constructor
 * selects mode 0, a single message. The five-argument one selects mode 1, which sends a second
 * message to a second number after the first succeeds. start4 launches run, which blocks on each
 * send and on the 20-second wait, on its own thread. Success posts 0xFFFFFFEB (-21) and failure
 * 0xFFFFFFEA (-22).
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    public String messageText;
    public String phoneNumber;
    public int mode;
    public int requestId;
    public String secondMessageText;
    public String secondPhoneNumber;

    /**
     * Shared by both public constructors, which set mode and requestId afterwards.
     */
    private SmsSender(String message, String phone) {
        messageText = message;
        phoneNumber = phone;
    }

    public SmsSender(String message, String phone, int id) {
        this(message, phone);
        requestId = id;
        mode = 0;
    }

    public SmsSender(String msg1, String phone1, String msg2, String phone2, int id) {
        this(msg1, phone1);
        secondMessageText = msg2;
        secondPhoneNumber = phone2;
        mode = 1;
        requestId = id;
    }

    /**
     * Starts run on a new thread and returns at once.
     */
    public final void start4() {
        new Thread(this).start();
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + phoneNumber);
            TextMessage msg = (TextMessage) conn.newMessage("text");
            msg.setAddress("sms://" + phoneNumber);
            msg.setPayloadText(messageText);
            conn.send(msg);
            // In two-message mode success is posted only after the second send; a failed first
            // send posts failure and ends the order, so the second is not sent.
            if (mode != 1) {
                BaseScreen.postEventWithData(7, 0xFFFFFFEB, new Integer(requestId));
            }
        } catch (Exception e) {
            BaseScreen.postEventWithData(7, 0xFFFFFFEA, new Integer(requestId));
            return;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ignored) {}
        }

        // In two-message mode the second message goes out 20 seconds after the first.
        if (mode == 1) {
            try {
                Thread.sleep(20000L);
                // conn is reused for the second connection and closed in its own finally block.
                conn = (MessageConnection) Connector.open("sms://" + secondPhoneNumber);
                TextMessage msg2 = (TextMessage) conn.newMessage("text");
                msg2.setAddress("sms://" + secondPhoneNumber);
                msg2.setPayloadText(secondMessageText);
                conn.send(msg2);
                BaseScreen.postEventWithData(7, 0xFFFFFFEB, new Integer(requestId));
            } catch (Exception e2) {
                BaseScreen.postEventWithData(7, 0xFFFFFFEA, new Integer(requestId));
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (IOException ignored) {}
            }
        }
    }
}
