/*
 * Abstract screen base that adds a position and a size; both setters only store values, and
 * setSize cannot be overridden.
 */
package unnamed;

public abstract class Widget extends BaseScreen {
   public int x;
   public int y;
   public int width;
   public int height;

   public final void setSize(int newWidth, int newHeight) {
      this.width = newWidth;
      this.height = newHeight;
   }

   public void setPosition(int newX, int newY) {
      this.x = newX;
      this.y = newY;
   }
}
