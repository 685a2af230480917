/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

public class Transform {
    final float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }
}
