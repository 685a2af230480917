/*
 * Plays clips from an M3G scene. loadGroup moves one node out of a loaded file into a private root
 * group, and frame selects a clip whose start and length come from frameTimes and frameDurations.
 * update takes a running time: inside the clip's window it animates the root at frameTimes[frame]
 * * speed plus the time since startTime divided by scale. Past the window it restarts timing and,
 * when looping is on, moves to the next clip. reset, idle and walk select clips 0, 1 and 2 and
 * restart timing.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

public final class SpriteAnimation {
   public int frame = 0;
   public long startTime = 0L;
   public int frameCount = 12;
   public int[] frameTimes;
   public int[] frameDurations;
   public int speed;
   private Group root;
   public int scale;
   public boolean looping;

   public SpriteAnimation() {
      // Start times and lengths of the 12 clips, both multiplied by speed in update.
      this.frameTimes = new int[]{0, 20, 45, 61, 79, 95, 160, 200, 275, 375, 470, 535};
      this.frameDurations = new int[]{20, 25, 15, 17, 16, 65, 40, 75, 100, 95, 65, 55};
      this.speed = 40;
      this.scale = 1;
      this.frame = 2;
      this.root = new Group();
      this.looping = false;
   }

   public final void enableLoop() {
      this.looping = true;
   }

   public final Group loadGroup(String path, int userId) {
      Object3D[] loaded = null;

      try {
         loaded = Loader.load(path);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The file's first root object must be a Group that contains a Group with the given user ID.
      Group scene = (Group)loaded[0];
      Group node = (Group)scene.find(userId);
      scene.removeChild(node);
      // Every call adds another node to the same root, and the same root is returned each time.
      this.root.addChild(node);
      return this.root;
   }

   public final void nextFrame() {
      // Steps through clips 3 to 11 and stops at 11; from clip 0, 1 or 2 it jumps to 3, and
      // reaching clip 10 or 11 sets scale back to 1.
      if(this.frame < 3) {
         this.frame = 3;
      } else if(this.frame >= this.frameCount - 1) {
         this.frame = this.frameCount - 1;
      } else {
         ++this.frame;
      }

      if(this.frame > 9) {
         this.scale = 1;
      }

      this.startTime = 0L;
   }

   public final void reset() {
      if(this.frame == 0) {
         return;
      } else {
         this.frame = 0;
         this.startTime = 0L;
      }
   }

   public final void idle() {
      if(this.frame == 1) {
         return;
      } else {
         this.frame = 1;
         this.startTime = 0L;
      }
   }

   public final void walk() {
      if(this.frame == 2) {
         return;
      } else {
         this.frame = 2;
         this.startTime = 0L;
      }
   }

   public final void update(long elapsed) {
      // At speed 40 and scale 1, clip 2 lasts 15 * 40 = 600 and plays from 61 * 40 = 2440 to 3040;
      // when looping, clip 11 wraps back to clip 2.
      if(elapsed > this.startTime + this.frameDurations[this.frame] * this.speed * this.scale) {
         this.startTime = elapsed;
         if(this.looping) {
            ++this.frame;
            if(this.frame >= this.frameCount) {
               this.frame = 2;
            }
         }
      } else {
         this.root.animate((int)(this.frameTimes[this.frame] * this.speed + (elapsed - this.startTime) / this.scale));
      }

   }

   public final void setPosition(float x, float y, float z) {
      if(this.root != null) {
         this.root.setTranslation(x, y, z);
      }

   }

   public final void rotate(float angle, float axisX, float axisY, float axisZ) {
      if(this.root != null) {
         this.root.postRotate(angle, axisX, axisY, axisZ);
      }

   }
}
