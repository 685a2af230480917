/*
 * Mutable three-component float vector. add and subtract write into the receiver, which may also
 * be one of the operands, since each component reads only the matching components; scale
 * multiplies in place.
 */
package unnamed;

public final class Vector3
{
    public float x, y, z;
    
    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public Vector3()
    {
    }

    // Sets this vector to v1 + v2.
    public final void add(Vector3 v1, Vector3 v2)
    {
        x = v1.x + v2.x;
        y = v1.y + v2.y;
        z = v1.z + v2.z;
    }

    // Sets this vector to v1 - v2.
    public final void subtract(Vector3 v1, Vector3 v2)
    {
        x = v1.x - v2.x;
        y = v1.y - v2.y;
        z = v1.z - v2.z;
    }

    public final void scale(float f)
    {
        x *= f;
        y *= f;
        z *= f;
    }
}
