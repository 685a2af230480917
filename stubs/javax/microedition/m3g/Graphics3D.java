/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {
    private static final Graphics3D instance = new Graphics3D();
    private Object target;

    public static Graphics3D getInstance() {
        return instance;
    }

    public void bindTarget(Object target) {
        if (this.target != null) {
            throw new IllegalStateException("target already bound");
        }
        this.target = target;
    }

    public void setViewport(int x, int y, int width, int height) {
    }

    public void render(World world) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }

    public void releaseTarget() {
        target = null;
    }
}
