/* Stand-in for JSR 120 (Wireless Messaging API), which no registry serves: only the members the MIDlet calls.
 * SMS billing is not rebuilt: the emulator has no "sms" protocol, so Connector.open("sms://...") fails and
 * every send ends on the sender's failure path (never bills, always unpaid). */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
