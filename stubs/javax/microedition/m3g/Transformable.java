/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    final float[] translation = new float[3];
    final Transform transform = new Transform();

    public void setTranslation(float x, float y, float z) {
        translation[0] = x;
        translation[1] = y;
        translation[2] = z;
    }

    public void postRotate(float angle, float ax, float ay, float az) {
    }

    public void setTransform(Transform transform) {
        this.transform.set(transform == null ? new Transform().matrix : transform.matrix);
    }
}
