/*
 * Runs a four-stage dance tutorial over a rendered 3D scene: paged intro text, a ten-arrow key
 * sequence, a timed press against a moving marker, then paged closing text. The constructor loads
 * the world, camera and character. After that, each paint call renders the 3D world, draws the
 * overlay for the current stage and then calls update, so all animation and timing advance once
 * per painted frame. handleEvent reacts to key presses and changes stage only through setState,
 * which resets tick and loads or releases the images each stage needs. Stage 1 and 2 drawing reads
 * images that loadSprites creates, so setState(1) must run before those stages are painted.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

import midlet.Dance;

public final class DanceScene extends BaseScreen {

    private Graphics3D graphics3d;
    private World world;
    public Camera camera;
    public Transform transform;
    /**
     * Animated character model added to the world in the constructor and advanced to the current
     * time by update on every frame.
     */
    public SpriteAnimation character;
    /**
     * Camera position read by every paint; camX, camY and camZ only seed this vector and
     * initCamera, so moving the camera later means changing this vector.
     */
    public Vector3 cameraPos;

    public float camX = 0.0f;
    public float camY = -200.0f;
    public float camZ = 80.0f;
    /**
     * The target fields are read again on every paint, so changing them re-aims the camera on the
     * next frame.
     */
    public float targetX = 0.0f;
    public float targetY = 0.0f;
    public float targetZ = 40.0f;

    /**
     * Six colors rotated by drawBackground, one per horizontal band; the number of bands follows
     * the array length.
     */
    public int[] colors = new int[]{13573666, 16766464, 3211008, 40703, 1769727, 11927807};
    public Random random;
    /**
     * Arrow direction (0 to 7) expected at each of the ten slots, or -1 for an empty slot; filled
     * by shuffle.
     */
    public byte[] expected;
    /**
     * Per-slot hit-effect frame: a correct press sets it to 0, paint advances it through 1 and 2
     * and then back to -1, meaning no effect.
     */
    public byte[] hits;
    /**
     * Index of the next slot to press; slots below it are already matched. count is the number of
     * slots in play, which shuffle sets to 10.
     */
    public int step;
    public int count;
    public Image missTextImage;
    public Image tvImage;
    public Image tv1Image;
    public Image nameImage;

    /**
     * Typing speed for text: 1 reveals one character per frame, 0 reveals one every other frame,
     * and any other value reveals none.
     */
    public int speed;
    /**
     * Selects the entry of texts being shown; setState(3) switches it to 1.
     */
    public int textIndex;
    /**
     * Top y of the text box once it is fully open.
     */
    public int textY;
    /**
     * Visible window of the current text, characters lineStart up to lineEnd, at most 30 at a time
     * and drawn as rows of 10.
     */
    public int lineStart;
    public int lineEnd;

    /**
     * Current stage, 0 to 3; change it only through setState so that tick and the stage's images
     * are reset as well.
     */
    public  int stage;
    /**
     * Beat animation counters, advanced in stages 1 and 2 while idle is 0.
     */
    public int frameIndex;
    public int cycle;
    public int idle;
    /**
     * Frame counter reset by setState; drives the box opening, the arrow blink, the triangle bob
     * and the background color rotation.
     */
    public int tick;
    /**
     * In the text stages this is false while the box opens and true once it has; in stages 1 and 2
     * it gates the prompt images.
     */
    public boolean started;
    /**
     * Y of the first arrow slot; slot i is drawn at top + 25 * i, where 25 is the sprite height.
     */
    public int top;
    public Image textImage;
    /**
     * Set after a wrong press; the next key press only clears it.
     */
    public boolean missed;
    /**
     * When true, the next expected arrow is hidden on one frame in every 15.
     */
    public boolean blinkArrow;
    public Image[] panelTiles;
    public Image[] columnTiles;
    public Image marker;
    public Image highlightImage;
    public SpriteSheet[] spriteSheets;
    public SpriteSheet hitEffect;
    /**
     * Time stamp taken in update on each frame; stage 2 judges presses against this value, not the
     * time the key arrived.
     */
    public long now;
    public long startTime;
    /**
     * Length in milliseconds of one marker sweep in stage 2.
     */
    public int period;
    /**
     * Offset into the sweep at which a press is on time; resetTimer sets it to 5/6 of period,
     * which is 3000 ms for 3600.
     */
    public int hitWindow;


    public DanceScene() {
        random = new Random();
        expected = new byte[10];
        hits = new byte[10];
        top = 35;
        speed = 1;
        textY = 70;

        period = 3600;

        GameCanvas.currentSong = GameCanvas.songIds[0];
        GameCanvas.playSongById(GameCanvas.currentSong, false);
        loadImages();
        // An empty world is created first so that, if loading the file throws, the addChild calls
        // below still have a world to add the character to.
        world = new World();
        try {
            // Loader returns every root object in the file; the first one is taken as the world.
            world = (World) Loader.load("/M3G/haitan.m3g")[0];
            // The camera is set up only if loading succeeds, because initCamera adds it to the
            // loaded world.
            initCamera();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        character = new SpriteAnimation();

        // A gender of 1 selects the boy model, and any other value selects the girl model.
        if (Dance.gender == 1) {
            world.addChild(character.loadGroup("/M3G/boy.m3g", 79));
        } else {
            world.addChild(character.loadGroup("/M3G/girl.m3g", 80));
        }

        character.rotate(90.0f, 1.0f, 0.0f, 0.0f);
        character.setPosition(-35.0f, 0.0f, 0.0f);
        character.walk();
        cameraPos = new Vector3(camX, camY, camZ);
        character.enableLoop();
    }

    private void initCamera() {
        camera = new Camera();
        // A 45 degree field of view with aspect 0.75 matches the 240 by 320 viewport; the clip
        // planes are at 1 and 1000.
        camera.setPerspective(45.0f, 0.75f, 1.0f, 1000.0f);
        world.addChild(camera);
        world.setActiveCamera(camera);
        transform = new Transform();
        // The up hint is -X; with the default eye and target this yields a camera up vector of
        // exactly (-1, 0, 0), as traced in lookAt.
        lookAt(camX, camY, camZ, targetX, targetY, targetZ, -1.0f, 0.0f, 0.0f, transform);
        camera.setTransform(transform);
    }

    // Builds a camera matrix placed at the eye position and facing the center point.
    private static void lookAt(float eyeX, float eyeY, float eyeZ,
                                float centerX, float centerY, float centerZ,
                                float upX, float upY, float upZ,
                                Transform transform) {
        // Forward vector from eye to center, normalized. A zero length leaves the scale at 0, so
        // dir becomes all zeros and nothing is divided by zero. With the defaults, eye (0,-200,80)
        // and center (0,0,40) give (0,200,-40), length about 204, so dir is about (0, 0.981,
        // -0.196).
        float[] dir = new float[3];
        dir[0] = centerX - eyeX;
        dir[1] = centerY - eyeY;
        dir[2] = centerZ - eyeZ;
        float length = (float) Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2]);
        if (length != 0.0f) {
            length = 1.0f / length;
        }
        dir[0] *= length;
        dir[1] *= length;
        dir[2] *= length;

        // Side vector = forward × up; with that dir and up (-1,0,0) it is (0, 0.196, 0.981), which
        // is already unit length.
        float crossX = dir[1] * upZ - dir[2] * upY;
        float crossY = dir[2] * upX - dir[0] * upZ;
        float crossZ = dir[0] * upY - dir[1] * upX;

        float matrix[] = new float[16];
        float crossLen = (float) Math.sqrt(crossX * crossX + crossY * crossY + crossZ * crossZ);
        if (crossLen != 0.0f) {
            crossLen = 1.0f / crossLen;
        }
        float sideX = crossX * crossLen;
        float sideY = crossY * crossLen;
        float sideZ = crossZ * crossLen;

        // Recomputes up as side × forward so the three axes are mutually perpendicular even when
        // the hint is not; with the default values it gives (-1, 0, 0).
        float trueUpX = sideY * dir[2] - sideZ * dir[1];
        float trueUpY = sideZ * dir[0] - sideX * dir[2];
        float trueUpZ = sideX * dir[1] - sideY * dir[0];

        // Transform.set reads the 16 values row by row, so the columns hold side, up, the negated
        // forward (an M3G camera looks down its own -Z axis) and the eye position as the
        // translation.
        matrix[0] = sideX;
        matrix[1] = trueUpX;
        matrix[2] = -dir[0];
        matrix[3] = eyeX;
        matrix[4] = sideY;
        matrix[5] = trueUpY;
        matrix[6] = -dir[1];
        matrix[7] = eyeY;
        matrix[8] = sideZ;
        matrix[9] = trueUpZ;
        matrix[10] = -dir[2];
        matrix[11] = eyeZ;
        matrix[12] = 0.0f;
        matrix[13] = 0.0f;
        matrix[14] = 0.0f;
        matrix[15] = 1.0f;
        transform.set(matrix);
    }

    public final void resetTimer() {
        now = System.currentTimeMillis();
        startTime = now;
        // With period 3600 this gives 3000 ms; stage 2 accepts a press within 200 ms either side
        // of it, 2800 to 3200 ms after startTime.
        hitWindow = period * 5 / 6; 
    }

    private void loadImages() {
        // nameImage is reloaded on every call, while the other images load only when they are
        // null; clearImages does not clear missTextImage, so it normally loads once.
        nameImage = ByteUtil.loadImage("name");
        if (tvImage == null) tvImage = ByteUtil.loadImage("tv");
        if (tv1Image == null)    tv1Image = ByteUtil.loadImage("tv1");
        if (missTextImage == null)    missTextImage = ByteUtil.loadImage("txt2");
    }

    private void clearImages() {
        nameImage = null;
        tvImage = null;
        tv1Image = null;
    }

    /**
     * drawStage and the arrow drawing read these arrays directly, so this may run only once stages
     * 1 and 2 are finished, as it does in setState(3) and release.
     */
    private void releaseArrows() {
        if (panelTiles != null) {
            for (int i = panelTiles.length - 1; i >= 0; i--) {
                panelTiles[i] = null;
            }
            panelTiles = null;
        }
        if (columnTiles != null) {
            for (int i = columnTiles.length - 1; i >= 0; i--) {
                columnTiles[i] = null;
            }
            columnTiles = null;
        }
        marker = null;
        highlightImage = null;
        if (spriteSheets != null) {
            for (int i = spriteSheets.length - 1; i >= 0; i--) {
                spriteSheets[i] = null;
            }
            spriteSheets = null;
        }
    }

    private void loadSprites() {
        // Drops the shared background and the text-stage images and collects garbage before
        // loading, so both image sets are not held at once; tvImage and tv1Image stay null until
        // loadImages runs again.
        GameCanvas.background = null;
        clearImages();
        System.gc();

        panelTiles = new Image[3];
        for (int i = panelTiles.length - 1; i >= 0; i--) {
            // Loads the three panel pieces that drawStage uses: top, repeated middle and bottom.
            panelTiles[i] = ByteUtil.loadImage(new StringBuffer("bb").append(i).toString());
        }
        columnTiles = new Image[3];
        for (int i = columnTiles.length - 1; i >= 0; i--) {
            columnTiles[i] = ByteUtil.loadImage(new StringBuffer("trk").append(i).toString());
        }
        marker = ByteUtil.loadImage("gbl");
        highlightImage = ByteUtil.loadImage("hl");
        System.gc();
        ByteUtil.loadImage("hit");
        System.gc();

        // Each arrow sheet holds eight 25x25 frames stacked vertically, one per direction 0 to 7;
        // sheet 0 draws pending arrows and sheet 1 matched ones. The null check keeps an existing
        // set on repeated calls.
        if (spriteSheets == null) {
            spriteSheets = new SpriteSheet[2];
            for (int i = 0; i < 2; i++) {
                spriteSheets[i] = new SpriteSheet(ByteUtil.loadImage(new StringBuffer("arrow0").append(i).toString()), 8);
                for (int j = 0; j < 8; j++) {
                    spriteSheets[i].addSprite(0, 25 * j, 25, 25);
                }
            }
        }
        // Four 25x25 hit-effect frames, indexed by the values in hits.
        if (hitEffect == null) {
            hitEffect = new SpriteSheet(ByteUtil.loadImage("har"), 4);
            for (int i = 0; i < 4; i++) {
                hitEffect.addSprite(0, 25 * i, 25, 25);
            }
        }
    }

    // Stages: 0 intro text, 1 arrow input, 2 timed press, 3 closing text.
    public final boolean handleEvent(UiEvent event) {
        // Only events of type 2 are acted on, and every path returns false.
        switch (stage) {
            case 0:
                if (event.type == 2) {
                    // Paging rule: a press first reveals the rest of the current page at once. A
                    // press on a fully shown page then either opens the next page at lineEnd or,
                    // after the last page, moves to stage 1. For a 70-character text the pages are
                    // 0-30, 30-60 and 60-70.
                    if (lineStart + 30 >= texts[textIndex].length() && lineEnd != texts[textIndex].length()) {
                        lineEnd = texts[textIndex].length();
                    } else if (lineStart + 30 < texts[textIndex].length() && lineEnd != lineStart + 30) {
                        lineEnd = lineStart + 30;
                    } else if (lineEnd == texts[textIndex].length()) {
                        setState(1);
                    } else if (lineEnd != texts[textIndex].length() && lineEnd == lineStart + 30) {
                        lineEnd = (lineStart = lineEnd);
                    }
                }
                break;

            case 1:
                if (event.type == 2) {
                    // A wrong press sets missed; the press that follows only dismisses the miss
                    // and is otherwise ignored.
                    if (missed) {
                        missed = false;
                        return false;
                    }

                    // Each key-code group maps to one arrow direction: 2 to 4, 5/15 to 1, 7/16 to
                    // 2, 8 to 6, 9/14 to 3, 10 to 7, 3/13 to 0 and 4 to 5. A match starts the
                    // slot's hit effect and advances step. A mismatch reshuffles all ten slots and
                    // sets missed, so the sequence restarts from slot 0.
                    switch (event.code) {
                        case 2:
                            if (step < count) {
                                if (expected[step] == 4) {
                                    hits[step] = 0;
                                    step++;
                                    // After the tenth match the scene moves to the timed stage.
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 5:
                        case 15:
                            if (step < count) {
                                if (expected[step] == 1) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 7:
                        case 16:
                            if (step < count) {
                                if (expected[step] == 2) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 8:
                            if (step < count) {
                                if (expected[step] == 6) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 9:
                        case 14:
                            if (step < count) {
                                if (expected[step] == 3) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 10:
                            if (step < count) {
                                if (expected[step] == 7) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 3:
                        case 13:
                            if (step < count) {
                                if (expected[step] == 0) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                       setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;

                        case 4:
                            if (step < count) {
                                if (expected[step] == 5) {
                                    hits[step] = 0;
                                    step++;
                                    if (step >= count) {
                                        setState(2);
                                    }
                                } else {
                                    shuffle();
                                    missed = true;
                                }
                            }
                            break;
                        // Toggles sound effects and music together between off (0) and 2; at 2 the
                        // volume is 2*100/3 = 66. Music stops before its volume drops to 0 and
                        // starts after its volume is raised.
                        case 11:
                            if (GameCanvas.sfxOn > 0) {
                                GameCanvas.sfxOn = 0;
                            } else {
                                GameCanvas.sfxOn = 2;
                            }
                            if (GameCanvas.musicOn > 0) {
                                GameCanvas.musicOn = 0;
                                if (GameCanvas.musicPlayer != null) {
                                    GameCanvas.musicPlayer.stop();
                                    GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
                                }
                            } else {
                                GameCanvas.musicOn = 2;
                                if (GameCanvas.musicPlayer != null) {
                                    GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
                                    GameCanvas.musicPlayer.start();
                                }
                            }
                            break;
                    }
                }
                break;

            case 2:
                if (event.type == 2) {
                    if (missed) {
                        missed = false;
                        return false;
                    }

                    switch (event.code) {
                        case 6:
                        case 17:
                            // Accepts the press only within 200 ms of hitWindow, measured from the
                            // current sweep's start and using now from the last update. For
                            // example, startTime 10000 accepts 12800 to 13200. An early or late
                            // press only sets missed, and the sweep carries on.
                            if (now >= startTime + hitWindow - 200L && now <= startTime + hitWindow + 200L) {
                                setState(3);
                            } else {
                                missed = true;
                            }
                            break;

                        // Same sound and music toggle as in stage 1.
                        case 11:
                            if (GameCanvas.sfxOn > 0) {
                                GameCanvas.sfxOn = 0;
                            } else {
                                GameCanvas.sfxOn = 2;
                            }
                            if (GameCanvas.musicOn > 0) {
                                GameCanvas.musicOn = 0;
                                if (GameCanvas.musicPlayer != null) {
                                    GameCanvas.musicPlayer.stop();
                                    GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
                                }
                            } else {
                                GameCanvas.musicOn = 2;
                                if (GameCanvas.musicPlayer != null) {
                                    GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
                                    GameCanvas.musicPlayer.start();
                                }
                            }
                            break;
                    }
                }
                break;

            case 3:
                if (event.type == 2) {
                    // Same paging as stage 0, but after the last page the window is cleared and
                    // event (5, 138) is posted through BaseScreen rather than changing stage.
                    if (lineStart + 30 >= texts[textIndex].length() && lineEnd != texts[textIndex].length()) {
                        lineEnd = texts[textIndex].length();
                    } else if (lineStart + 30 < texts[textIndex].length() && lineEnd != lineStart + 30) {
                        lineEnd = lineStart + 30;
                    } else if (lineEnd == texts[textIndex].length()) {
                        lineStart = 0;
                        lineEnd = 0;
                        BaseScreen.postEvent(5, 138);
                    } else if (lineEnd != texts[textIndex].length() && lineEnd == lineStart + 30) {
                        lineEnd = (lineStart = lineEnd);
                    }
                }
                break;
        }
        return false;
    }

    public final void paint(Graphics graphics) {
        // Clears the whole 240 by 320 screen to white before the 3D render draws over it.
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 240, 320);
        // Rebuilds the camera transform from cameraPos and the target fields on every frame, so
        // changes to them take effect at once.
        lookAt(cameraPos.x, cameraPos.y, cameraPos.z, targetX, targetY, targetZ, -1.0f, 0.0f, 0.0f, transform);
        camera.setTransform(transform);
        graphics3d = Graphics3D.getInstance();
        if (graphics3d != null && world != null) {
            // releaseTarget sits in finally so the Graphics is handed back even when render
            // throws.
            graphics3d.bindTarget(graphics);
            try {
                graphics3d.setViewport(0, 0, 240, 320);
                graphics3d.render(world);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                graphics3d.releaseTarget();
            }
        }
        switch (stage) {
            case 0:
                if (GameCanvas.background != null) {
                    graphics.drawImage(GameCanvas.background, 0, 0, 20);
                }
                // In the text stages the background and the colored bands are drawn over the 3D
                // render.
                drawBackground(graphics);
                if (started) {
                    Painter.drawBox(graphics, 5, textY, 230, 104, 6955805, 16777215);
                    graphics.setColor(0);
                    // Number of 10-character rows in the window, rounded up. For example,
                    // lineStart 30 and lineEnd 45 give (45+9-30)/10 = 2 rows, substrings 30-40 and
                    // 40-45, drawn 26 pixels apart.
                    int lines = (lineEnd + 10 - 1 - lineStart) / 10;
                    for (int i = 0; i < lines; i++) {
                        int pos = lineStart + 10 * (i + 1);
                        graphics.drawString(texts[textIndex].substring(pos - 10, pos > lineEnd ? lineEnd : pos), 10, textY + 13 + 26 * i, 20);
                    }
                    if (tvImage != null) {
                        graphics.drawImage(tvImage, 230, 320, 40);
                    }
                    // The prompt triangle moves down one pixel on alternate frames.
                    Painter.drawTriangle(graphics, 162, textY + 104 - 8 + tick % 2, 0, 255);
                } else {
                    // Opening animation over ticks 0 to 5: the box grows from height 44 at
                    // textY+30 to the full 104 at textY, and tvImage slides left from x 274.
                    Painter.drawBox(graphics, 5, textY + 30 - tick * 6, 230, 104 - (60 - tick * 12), 6955805, 16777215);
                    if (tvImage != null) {
                        graphics.drawImage(tvImage, 274 - tick * 8, 320, 40);
                    }
                }
                if (nameImage != null) {
                    graphics.drawImage(nameImage, 14, 8, 20);
                }
                break;

            case 1:
                drawStage(graphics);
                // The marker is fixed at y 208, the spot the stage 2 marker reaches at hitWindow.
                graphics.drawImage(marker, 45, 208, 10);
                if (missed) {
                    if (started) {
                        if (textImage != null) {
                            graphics.drawImage(missTextImage, 164, 100, 24);
                        }
                        if (tv1Image != null) {
                            graphics.drawImage(tv1Image, 44, 310, 36);
                        }
                    }
                } else if (started) {
                    if (textImage != null) {
                        graphics.drawImage(textImage, 204, 100, 24);
                    }
                    if (tv1Image != null) {
                        graphics.drawImage(tv1Image, 44, 310, 36);
                    }
                }
                // Draws the slots bottom-up at y top+25*i; when blinkArrow is set, the next
                // expected slot is skipped on frames where tick % 15 == 1.
                for (int i = 9; i >= 0; i--) {
                    if (!blinkArrow || i != step || tick % 15 != 1) {
                        if (expected[i] >= 0) {
                            // Pending slots use sheet 0, and matched slots use sheet 1 with the
                            // hit effect drawn on top.
                            if (i >= step) {
                                spriteSheets[0].drawSprite(graphics, expected[i], 4, top + 25 * i);
                            } else {
                                spriteSheets[1].drawSprite(graphics, expected[i], 4, top + 25 * i);
                                if (hits[i] >= 0 && hits[i] < 3) {
                                    hitEffect.drawSprite(graphics, hits[i], 4, top + 25 * i);
                                } else if (hits[i] >= 3) {
                                    hitEffect.drawSprite(graphics, 3, 4, top + 25 * i);
                                }
                                // The hit effect advances one frame per paint through 0, 1 and 2
                                // and then returns to -1, so it plays once per match.
                                if (hits[i] >= 0 && hits[i] < 3) {
                                    hits[i]++;
                                    if (hits[i] >= 3) {
                                        hits[i] = -1;
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case 2:
                drawStage(graphics);
                // The marker moves down from y 88 to 232 over one period; at hitWindow, 3000 of
                // 3600 ms, it is at 88 + 144*3000/3600 = 208, the highlight's position.
                graphics.drawImage(marker, 45, 88 + (int) (144L * (now - startTime) / period), 10);
                for (int i = 9; i >= 0; i--) {
                    // During the timed stage every arrow is drawn as matched.
                    if (expected[i] >= 0) {
                        spriteSheets[1].drawSprite(graphics, expected[i], 4, top + 25 * i);
                    }
                }
                if (missed) {
                    if (started) {
                        if (textImage != null) {
                            graphics.drawImage(missTextImage, 164, 100, 24);
                        }
                        if (tv1Image != null) {
                            graphics.drawImage(tv1Image, 44, 310, 36);
                        }
                    }
                } else if (started) {
                    if (textImage != null) {
                        graphics.drawImage(textImage, 204, 100, 24);
                    }
                    if (tv1Image != null) {
                        graphics.drawImage(tv1Image, 44, 310, 36);
                    }
                }
                break;

            case 3:
                if (GameCanvas.background != null) {
                    graphics.drawImage(GameCanvas.background, 0, 0, 20);
                }
                drawBackground(graphics);
                if (started) {
                    Painter.drawBox(graphics, 5, textY, 230, 104, 6955805, 16777215);
                    graphics.setColor(0);
                    int lines = (lineEnd + 10 - 1 - lineStart) / 10;
                    for (int i = 0; i < lines; i++) {
                        int pos = lineStart + 10 * (i + 1);
                        graphics.drawString(texts[textIndex].substring(pos - 10, pos > lineEnd ? lineEnd : pos), 10, textY + 13 + 26 * i, 20);
                    }
                    if (tvImage != null) {
                        graphics.drawImage(tvImage, 230, 320, 40);
                    }
                    Painter.drawTriangle(graphics, 162, textY + 104 - 8 + tick % 2, 0, 255);
                } else {
                    Painter.drawBox(graphics, 5, textY + 30 - tick * 6, 230, 104 - (60 - tick * 12), 6955805, 16777215);
                    if (tvImage != null) {
                        graphics.drawImage(tvImage, 274 - tick * 8, 320, 40);
                    }
                }
                if (nameImage != null) {
                    graphics.drawImage(nameImage, 14, 8, 20);
                }
                break;
        }
        // State advances once per painted frame, after the frame is drawn.
        update();
    }

    private void update() {
        now = System.currentTimeMillis();
        // Brings the character animation up to the current time on each frame, whatever the stage.
        character.update(now);
        
        switch (stage) {
            case 0:
                // The first five frames play the box opening; after that characters are revealed
                // until the page end or the text end, clamped to both.
                if (!started) {
                    if (tick >= 5) {
                        started = true;
                    }
                } else if (lineEnd != texts[textIndex].length() && lineEnd != lineStart + 30) {
                    if (speed == 0) {
                        if (tick % 2 == 0) {
                            lineEnd++;
                        }
                    } else if (speed == 1) {
                        lineEnd++;
                    }
                    if (lineEnd > texts[textIndex].length()) {
                        lineEnd = texts[textIndex].length();
                    }
                    if (lineEnd > lineStart + 30) {
                        lineEnd = lineStart + 30;
                    }
                }
                tick++;
                break;

            case 1:
                // Keeps the music going by restarting the player whenever it has stopped.
                if (GameCanvas.musicPlayer != null && !GameCanvas.musicPlayer.isPlaying()) {
                    GameCanvas.musicPlayer.start();
                }
                // After more than 7000 frames the prompt images are hidden and tick starts again
                // from 0.
                if (started && tick > 7000) {
                    tick = 0;
                    started = false;
                }
                // While idle is 0, cycle climbs to 31 and then restarts from 0; frameIndex steps
                // only during the first beatPattern.length counts of each cycle and wraps at that
                // length.
                if (idle == 0) {
                    if (cycle > 30) {
                        cycle = -1;
                        frameIndex = 0;
                    }
                    cycle++;
                    if (cycle < DanceGameScene.beatPattern.length) {
                        frameIndex = ++frameIndex % DanceGameScene.beatPattern.length;
                    }
                }
                tick++;
                break;

            case 2:
                if (GameCanvas.musicPlayer != null && !GameCanvas.musicPlayer.isPlaying()) {
                    GameCanvas.musicPlayer.start();
                }
                if (started) {
                    if (tick > 7000) {
                        tick = 0;
                        started = false;
                    }
                    // Unlike stage 1, tick counts here only while started is true.
                    tick++;
                }
                if (idle == 0) {
                    if (cycle > 30) {
                        cycle = -1;
                        frameIndex = 0;
                    }
                    cycle++;
                    if (cycle < DanceGameScene.beatPattern.length) {
                        frameIndex = ++frameIndex % DanceGameScene.beatPattern.length;
                    }
                }
                now = System.currentTimeMillis();
                // Starts a new sweep once a full period has passed since startTime, so the marker
                // loops; after a miss, the next press is judged against the next sweep.
                if (now > period + startTime) {
                    startTime = System.currentTimeMillis();
                }
                break;

            case 3:
                if (!started) {
                    if (tick >= 5) {
                        started = true;
                    }
                } else if (lineEnd != texts[textIndex].length() && lineEnd != lineStart + 30) {
                    if (speed == 0) {
                        if (tick % 2 == 0) {
                            lineEnd++;
                        }
                    } else if (speed == 1) {
                        lineEnd++;
                    }
                    if (lineEnd > texts[textIndex].length()) {
                        lineEnd = texts[textIndex].length();
                    }
                    if (lineEnd > lineStart + 30) {
                        lineEnd = lineStart + 30;
                    }
                }
                tick++;
                break;
        }
    }

    private void setState(int newStage) {
        stage = newStage;
        // tick restarts at 0 on every stage change, which restarts the box opening and the blink
        // timing.
        tick = 0;
        
        switch (newStage) {
            case 0:
                break;

            case 1:
                lineStart = 0;
                lineEnd = 0;
                started = true;
                blinkArrow = true;
                missed = false;
                // The arrow and panel images must exist before the first stage 1 paint, so they
                // load here together with a fresh sequence.
                loadSprites();
                textImage = ByteUtil.loadImage("txt0");
                shuffle();
                if (GameCanvas.musicOn > 0 && GameCanvas.musicPlayer != null) {
                    GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
                    GameCanvas.musicPlayer.start();
                }
                break;

            case 2:
                started = true;
                blinkArrow = true;
                missed = false;
                textImage = ByteUtil.loadImage("txt1");
                // Starts the first sweep at the current time.
                resetTimer();
                break;

            case 3:
                // Closes and drops the music player; the later uses in this class check for null
                // first.
                if (GameCanvas.musicPlayer != null) {
                    GameCanvas.musicPlayer.close();
                    GameCanvas.musicPlayer = null;
                }
                releaseArrows();
                System.gc();
                loadImages();
                // started false makes the closing text replay the box opening, and textIndex 1
                // selects the second text.
                GameCanvas.background = ByteUtil.loadImage("back");
                started = false;
                textIndex = 1;
                break;
        }
    }

    private void drawBackground(Graphics graphics) {
        // Splits the 314-pixel inner area into six bands of 314/6 = 52 pixels, and the last band
        // takes height 315 - 52*5 = 55 to absorb the division remainder. Each band is clipped, the
        // full box is drawn inside it, and the colors shift by one band every two ticks.
        for (int i = 0; i < colors.length; i++) {
            graphics.setColor(colors[(tick / 2 + i) % colors.length]);
            if (i == colors.length - 1) {
                graphics.setClip(3, 3 + 314 / colors.length * i, 235, 315 - 314 / colors.length * i);
            } else {
                graphics.setClip(3, 3 + 314 / colors.length * i, 235, 314 / colors.length);
            }
            Painter.drawBox(graphics, 3, 3, 234, 314, colors[(tick / 2 + i) % colors.length], -1);
        }
        // Restores a full-screen clip so later drawing is not confined to the last band.
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawStage(Graphics graphics) {
        // Left panel: top piece at y 35, eight middle pieces 22 pixels apart from y 50, and the
        // bottom piece placed by its bottom edge at y 286 (anchor 36 is BOTTOM|LEFT).
        graphics.drawImage(panelTiles[0], 0, 35, 20);
        for (int i = 0; i < 8; i++) {
            graphics.drawImage(panelTiles[1], 0, 50 + 22 * i, 20);
        }
        graphics.drawImage(panelTiles[2], 0, 286, 36);
        // Marker track: top at 88, thirteen 10-pixel pieces from 95, and the bottom edge at 232,
        // the same 88 to 232 range the stage 2 marker travels.
        graphics.drawImage(columnTiles[0], 34, 88, 20);
        for (int i = 0; i < 13; i++) {
            graphics.drawImage(columnTiles[1], 34, 95 + 10 * i, 20);
        }
        graphics.drawImage(columnTiles[2], 34, 232, 36);
        graphics.drawImage(highlightImage, 42, 208, 10);
    }

    // Fills every slot with a random arrow direction (0-7), visiting slots in random order.
    private void shuffle() {
        // Clears every slot so that the loop below can recognise unfilled slots by -1.
        for (int i = 0; i < 10; i++) {
            expected[i] = -1;
            hits[i] = -1;
        }
        step = 0;
        count = 10;
        // Each pass retries random indices until one lands on an unfilled slot, then gives that
        // slot a random direction from 0 to 7. One slot fills per pass, so a free slot exists
        // while the loop runs and all ten are filled when it ends.
        for (int i = 0; i < count; i++) {
            int idx;
            do {
                idx = Math.abs(random.nextInt()) % count;
            } while (expected[idx] != -1);
            expected[idx] = (byte) (Math.abs(random.nextInt()) % 8);
        }
    }

    /**
     * Drops the scene's text, prompt and arrow images, then requests garbage collection.
     */
    public final void release() {
        clearImages();
        releaseArrows();
        textImage = null;
        missTextImage = null;
        System.gc();
    }

    /**
     * Intro text (index 0) and closing text (index 1), paged 30 characters at a time and drawn 10
     * per row.
     */
    public static final String[] texts = new String[]{"你好！我是你的舞蹈教练，名叫霓裳，欢迎你来到劲舞派对的梦幻世界。接下来，我会带着你熟悉劲舞派对的一切，现在开始教你最基本的舞步，学得好有惊喜哟！", "不错，你学的很快，已经学会了基本舞步，看不出你还是很有天赋的嘛。后面还有很多高手等着你，加油啊！"};
}
