/* Stand-in for JSR 184 (Mobile 3D Graphics), which no registry serves: a renderer is not rebuilt, so this
 * scene graph keeps only the members the MIDlet calls and draws nothing. */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/* The placeholder scene files hold no geometry: only the user IDs, as decimal text, of the empty groups
 * that the loaded World holds (blank for a scene with none). */
public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        StringBuffer text = new StringBuffer();
        try {
            for (int c; (c = in.read()) >= 0; ) {
                text.append((char) c);
            }
        } finally {
            in.close();
        }
        World world = new World();
        String[] ids = text.toString().trim().split("\\s+");
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].length() > 0) {
                Group group = new Group();
                group.userID = Integer.parseInt(ids[i]);
                world.addChild(group);
            }
        }
        return new Object3D[]{world};
    }
}
