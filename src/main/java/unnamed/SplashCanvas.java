/*
 * Full-screen start-up canvas whose own thread steps through timed phases: a logo centred on white
 * for 2 seconds, a second logo on white for 2 seconds, then a full-screen picture with a key
 * prompt that blinks every 2.4 seconds. Key presses are ignored during the first two phases; after
 * that any key ends the loop. The images are then dropped, the game's thread is started,
 * Dance.started is set and the game resumes. Each pass repaints, waits for the paint and then
 * sleeps 100 ms.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.Dance;

public final class SplashCanvas extends Canvas implements Runnable {
    public Image logoImage;
    public Image[] keyImages;
    public boolean showingSplash;
    public boolean showingLogo;
    public boolean showingKeys;
    public boolean skipRequested;
    /**
     * Passes since the last blink began; reset to -1 so that the next increment makes it 0.
     */
    public int frame;
    /**
     * Start time of the current phase or blink, compared against 2000 ms and 2400 ms.
     */
    public long phaseStart;
    public Dance game;

    public SplashCanvas(Dance game) {
        this.game = game;
        showingSplash = true;
        setFullScreenMode(true);
        logoImage = ByteUtil.loadImage("splogo");
        new Thread(this).start();
    }

    public final void keyPressed(int keyCode) {
        if (showingSplash || showingLogo) {
            return;
        }
        skipRequested = true;
    }

    public final void paint(Graphics g) {
        if (showingSplash) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 240, 320);
            if (logoImage != null) {
                // Anchor 3 is HCENTER|VCENTER, so the logo is centred on (120, 160).
                g.drawImage(logoImage, 120, 160, 3);
            }
        } else if (showingLogo) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 240, 320);
            if (logoImage != null) {
                g.drawImage(logoImage, 120, 160, 3);
            }
        } else {
            if (logoImage != null) {
                g.drawImage(logoImage, 0, 0, 20);
            }
            if (showingKeys) {
                if (keyImages != null) {
                    // Anchor 33 is BOTTOM|HCENTER; odd frames draw the second image one pixel
                    // lower.
                    g.drawImage(keyImages[frame % 2], 120, 312 + frame % 2, 33);
                }
            } else if (keyImages != null) {
                g.drawImage(keyImages[0], 120, 312, 33);
            }
        }
    }

    public final void run() {
        phaseStart = System.currentTimeMillis();
        while (!skipRequested) {
            if (showingSplash && System.currentTimeMillis() - phaseStart >= 2000L) {
                showingSplash = false;
                showingLogo = true;
                logoImage = ByteUtil.loadImage("logo");
                phaseStart = System.currentTimeMillis();
            } else if (showingLogo && System.currentTimeMillis() - phaseStart >= 2000L) {
                showingLogo = false;
                logoImage = ByteUtil.loadImage("l1");
                keyImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    keyImages[i] = ByteUtil.loadImage(new StringBuffer("key").append(i).toString());
                }
                phaseStart = System.currentTimeMillis();
            } else if (!showingLogo && System.currentTimeMillis() - phaseStart >= 2400L) {
                phaseStart = System.currentTimeMillis();
                showingKeys = true;
                frame = -1;
            }

            frame++;
            if (frame >= 4) {
                showingKeys = false;
            }

            repaint();
            serviceRepaints();
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }

        logoImage = null;
        keyImages[0] = null;
        keyImages[1] = null;
        keyImages = null;
        System.gc();

        // Runs only once the skip loop ends, with the splash images already released.
        new Thread(game).start();
        Dance.started = true;
        game.resumeGame();
    }
}
