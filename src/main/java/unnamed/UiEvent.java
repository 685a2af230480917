/*
 * Holds a screen event's type, code and optional payload; the payload stays null with the
 * two-argument constructor.
 */
package unnamed;

public final class UiEvent {
   public int type;
   public int code;
   public Object payload;

   public UiEvent(int eventType, int eventCode) {
      this.type = eventType;
      this.code = eventCode;
   }

   public UiEvent(int eventType, int eventCode, Object eventData) {
      this.type = eventType;
      this.code = eventCode;
      this.payload = eventData;
   }
}
