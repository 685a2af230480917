/*
 * Abstract base for packets that sets the inherited session id to 3 for every subclass.
 */
package unnamed;

public abstract class BasePacket extends Packet {

    public BasePacket() {
        sessionId = 3;
    }
}
