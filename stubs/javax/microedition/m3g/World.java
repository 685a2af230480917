/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

public class World extends Group {
    private Camera activeCamera;

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }
}
