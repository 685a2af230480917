/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

public class Camera extends Node {
    final float[] perspective = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective[0] = fovy;
        perspective[1] = aspectRatio;
        perspective[2] = near;
        perspective[3] = far;
    }
}
