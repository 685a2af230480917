/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector children = new Vector();

    public void addChild(Node child) {
        if (child == null || child == this) {
            throw new IllegalArgumentException();
        }
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.addElement(child);
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((Object3D) children.elementAt(i)).find(userID);
        }
        return found;
    }

    public int animate(int worldTime) {
        for (int i = 0; i < children.size(); i++) {
            ((Object3D) children.elementAt(i)).animate(worldTime);
        }
        return 0;
    }
}
