/*
 * Runs one dance match on a 240x320 screen. An M3G beach world with one or two avatars is rendered
 * under a camera that glides around ten path points, and a 2D layer of arrow notes, a beat track,
 * scores and hit effects is drawn over it. paint draws everything and then, unless a pushed
 * sub-screen is on top, calls updateFrame, which advances the beat clock, frame timers, note
 * animations and the end-of-game sequence. Key events reach handleBeatInput, which checks each
 * arrow key against the note at noteCursor and grades the confirm key by how close it lands to
 * judgeWindowOffset within the current beat; finishJudge then scores, updates the combo and deals
 * the next, one-note-longer round through generateNotes. In network play each judgement goes out
 * as a BeatReport, and handleNetEvent applies the opponent's grades, extra anti arrows and the
 * final result, while song length, level, sound settings and the music player are shared through
 * GameCanvas statics.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

import midlet.Dance;

/**
 * Nearly all state is public and is changed from many methods. Frame timers count calls to paint,
 * while beat timing uses System.currentTimeMillis.
 */
public final class DanceGameScene
        extends BaseScreen {
    //3D舞蹈机界面
    public Random random = new Random();
    /**
     * Stays false for the first seven frames. When it flips, startTime and endTime are taken again
     * from that moment and the music starts, so the times set in the constructor are replaced.
     */
    public boolean introDone;
    /**
     * True for a network match. It gates BeatReport messages, revives, automatic play, server-sent
     * anti arrows and the use of song settings already held in GameCanvas.
     */
    public boolean isRemote;
    /**
     * True for a one-dancer game. No second avatar is built, and the opponent score and opponent
     * beat phase are neither drawn nor advanced.
     */
    public boolean isLocalOnly;
    /**
     * Set by finishJudge once the player has been judged in the current beat, and cleared at every
     * beat boundary. In sync mode, a boundary reached while it is false counts as a miss.
     */
    public boolean beatPending;
    /**
     * True once noteCursor reaches noteCount. The confirm key grades timing only when this is set;
     * otherwise the press is a miss.
     */
    public boolean allNotesHandled;
    /**
     * The judgement image shows for 20 frames after finishJudge and the combo count for 40. A miss
     * hides the combo at once.
     */
    public boolean showJudgement;
    public boolean showCombo;
    /**
     * Set at the beat boundary that passes endTime. After that, key input is ignored and
     * updateFrame runs the result sequence instead of the beat clock.
     */
    public boolean gameOver;
    /**
     * Allows one judgement per beat. It is set at each beat boundary and cleared by finishJudge.
     */
    public boolean canJudge;
    public boolean noMissYet = true;
    public boolean flashing;
    /**
     * Keeps autoJudge to one grade per round; generateNotes clears it.
     */
    public boolean noteTriggered;
    /**
     * Offset of the first visible note along the 320-pixel axis, centring up to ten 25-pixel
     * cells. paint passes it as the last drawSprite argument, with the other coordinate fixed at
     * 4.
     */
    public int noteStartX;
    public int beatTotal;
    public int beatCount;
    /**
     * scrollOffset moves by scrollSpeed each frame and wraps every 25 pixels, and each wrap
     * advances scrollIndex, the first note drawn. updateFrame decides when scrolling runs.
     */
    public int scrollOffset;
    public int scrollSpeed = 8;
    public int scrollIndex;
    /**
     * Index of the next note to press. Notes below it are drawn as passed.
     */
    public int noteCursor;
    /**
     * Number of notes in the current round. It grows by one per judgement, and generateNotes keeps
     * it within the ten slots of the note arrays.
     */
    public int noteCount;
    public int antiArrowHits;//已击中的反向箭头数
    /**
     * Anti arrows dealt in the current round, capped at noteCount. Local play sets it from the
     * combo, network play from nextAntiArrows.
     */
    public int antiArrowTotal;
    /**
     * Count received in event 1029. The next generateNotes in network play moves it into
     * antiArrowTotal, and a real miss zeroes it.
     */
    public int nextAntiArrows;
    /**
     * 0 or 1. It is appended to "c" to name the end image loaded by loadCountdown.
     */
    public int resultIndex;
    /**
     * The end image starts centred on the bottom edge and rises 4 pixels a frame once it is
     * allowed to move.
     */
    public int resultY = 320;
    public int resultX = 120;
    /**
     * Arrow kind for each slot, or -1 for empty. An anti arrow holds the same kind here as in
     * antiNoteKinds, so it is matched like a normal note once the anti quota is met.
     */
    public byte[] noteKinds = new byte[10];
    public byte[] antiNoteKinds = new byte[10];
    /**
     * -1 idle, 0..2 hit animation (frames of hitSprites), 3..5 miss animation. advanceNotes steps
     * these values, and a value of 5 deals a new round.
     */
    public byte[] noteStates = new byte[10];
    /**
     * Bit sets per side, index 0 for this player and 1 for the opponent. takeFeedback drains them
     * in priority order.
     */
    public int[] feedbackFlags = new int[2];
    public String scoreText = "0";
    public String comboText;
    /**
     * Only index 0 is read or written here; it holds this player's score.
     */
    public int[] scoreTotal = new int[2];
    /**
     * Grade of the latest judgement: -1 none yet, 0 bad, 1 good, 2 cool, 3 miss. It also indexes
     * resultImages.
     */
    public int lastResult;
    /**
     * Feedback type shown per side: 0 idle, 1..5 from takeFeedback, 6 and 7 only at the end of the
     * game. A 1..5 type falls back to 0 after 40 frames.
     */
    public int[] feedbackTypes = new int[2];
    /**
     * Grade counts for the whole game. comboCount resets on a real miss, and missCount counts
     * misses since the last graded hit.
     */
    public int badCount;
    public int goodCount;
    public int coolCount;
    public int comboCount;
    public int maxCombo;
    public int missCount;
    /**
     * Steps through the 30 entries of beatPattern once per frame while this side's feedback type
     * is 0. It restarts at 0 whenever takeFeedback brings the type back to 0.
     */
    public int beatPhase;
    /**
     * Thirty entries, indexed by beatPhase and opponentBeatPhase.
     */
    public static final byte[] beatPattern = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 0, 0, 0, 6, 6, 6, 5, 5, 5, 4, 4, 4, 0, 0, 0, 0, 0, 0};
    /**
     * Raised by opponent anti-arrow feedback in addFeedback(1) and cleared after five frames.
     */
    public boolean antiArrowFlash;
    public int antiFlashTicks;
    public String opponentScoreText = "0";
    /**
     * When positive, addFeedback(1) raises the opponent's top-priority flag and then zeroes it.
     */
    public int pendingAntiArrows;
    public int opponentGoodCount;
    public int opponentCoolCount;
    /**
     * Opponent counterparts of comboCount, maxCombo and missCount, driven by onBeat.
     */
    public int consecutiveHits;
    public int maxConsecutive;
    public int consecutiveMisses;
    public int opponentBeatPhase;
    /**
     * Top piece, tiled middle piece and bottom piece of the left beat bar.
     */
    public Image[] beatImages;
    /**
     * Top cap, tiled middle and bottom cap of the track the progress marker runs along.
     */
    public Image[] trackImages;
    public Image progressMarker;
    public Image highlightImage;
    public Image hitEffectImage;
    public SpriteSheet scoreDigits;
    public SpriteSheet opponentDigits;
    /**
     * Sheet 0 draws pending normal notes, sheet 1 passed notes and sheet 2 pending anti notes.
     * Each sheet has one 25x25 frame per arrow kind.
     */
    public SpriteSheet[] arrowSprites;
    /**
     * Indices 0..3 show the grade in lastResult; index 3 is also the revive overlay.
     */
    public Image[] resultImages;
    public Image countdownImage;
    public SpriteSheet hitSprites;
    /**
     * autoJudge picks only among the first three entries, so a miss in automatic play comes only
     * from its roll.
     */
    public static final byte[] randomJudgements = {0, 1, 2, 3};
    public SpriteSheet starSprites;
    public long currentTime;//当前系统时间
    /**
     * startTime marks the start of the current beat and is reset at every boundary. endTime is
     * fixed when the intro ends.
     */
    public long startTime;
    public long endTime;
    /**
     * Milliseconds per beat.
     */
    public int beatInterval;
    /**
     * Ideal press time, 5/6 of a beat after startTime. At this moment the progress marker reaches
     * the highlight at y 208.
     */
    public int judgeWindowOffset;
    /**
     * Counts frames only during the intro and after game over; it stays 0 during play.
     */
    public int stateTicks;//状态计时
    /**
     * Frame counters for overlays and feedback. updateFrame sets their limits.
     */
    public int judgeFlashTicks;
    public int comboFlashTicks;
    public int leftFeedbackTicks;
    public int rightFeedbackTicks;
    public int flashTicks;
    /**
     * After a local game this is -1 for a failed stage, 1 for a cleared stage, or the raw score
     * for stage flag 2. It stays 0 until then and in network play.
     */
    public int resultMode = 0;
    /**
     * Copied from GameCanvas.serverTag. Modes 6 and 7 allow revives, and modes 8 and 9 play
     * automatically in network games.
     */
    public int gameMode;
    /**
     * Revives used so far; registerMiss compares it with the mode's limit.
     */
    public int reviveCount;
    public boolean reviveFlash;
    public int reviveFlashTicks;
    /**
     * A star burst is running; paint moves the stars and ends the burst.
     */
    public boolean particlesActive;
    public int particleTicks;
    /**
     * -1 when idle; otherwise the grade updateEffect is animating. effectFrame counts that
     * effect's frames and is back to 0 whenever no effect runs.
     */
    public int effectType = -1;
    public int effectFrame;
    /**
     * Added to the beat bar and note positions; the miss effect sets it to +4, then -4, then 0.
     */
    public int shakeOffset;
    /**
     * Marker y at the moment of the last graded press. drawRing centres its rings there.
     */
    public int progressY;
    /**
     * Twelve stars, each holding frame, x, y, x step and y step.
     */
    public int[][] particles = new int[12][5];
    /**
     * Fetched again on every paint.
     */
    private Graphics3D graphics3D;
    private World world;
    public Camera camera;
    /**
     * Rewritten in place by lookAt on every paint.
     */
    public Transform cameraTransform;
    /**
     * Initial eye and look-at point. The target stays fixed while the eye follows pathPoints.
     */
    public float cameraX = 0.0F;
    public float cameraY = -200.0F;
    public float cameraZ = 80.0F;
    public float targetX = 0.0F;
    public float targetY = 0.0F;
    public float targetZ = 40.0F;
    public SpriteAnimation player1Avatar; //玩家1的舞蹈动作
    public SpriteAnimation player2Avatar;//玩家2的舞蹈动作
    /**
     * Ten eye positions the camera loops through.
     */
    public Vector3[] pathPoints = {new Vector3(0.0F, -180.0F, 18.0F), new Vector3(101.0F, -154.0F, 18.0F), new Vector3(198.0F, -128.0F, 18.0F),
            new Vector3(197.0F, -128.0F, 140.0F), new Vector3(99.0F, -220.0F, 143.0F), new Vector3(0.0F, -245.0F, 140.0F),
            new Vector3(-108.0F, -221.0F, 140.0F), new Vector3(-200.0F, -128.0F, 140.0F), new Vector3(-200.0F, -128.0F, 18.0F),
            new Vector3(-108.0F, -156.0F, 18.0F)};
    /**
     * Camera eye for this frame, moved by updateFrame and read by paint.
     */
    public Vector3 currentPoint;
    /**
     * Frames into the current path segment, 0..32; pathIndex is the segment's start point.
     */
    public int pathStep = 0;
    public int pathLength = 10;
    public int pathIndex = 0;
    /**
     * Result from event 1031; null until it arrives.
     */
    public MatchEndReply finalResult;
    /**
     * Pushed sub-screens such as the menu and help; the top one is activeScreen.
     */
    public Vector screenStack = new Vector();
    /**
     * Top of screenStack, or null when the game itself is in front.
     */
    public BaseScreen activeScreen;

    public DanceGameScene(Dance midlet, boolean isMultiplayer, boolean isSolo, int opponentDancer) {
        this.isRemote = isMultiplayer;
        this.isLocalOnly = isSolo;
        // serverTag is read once and zeroed, so a later read sees 0 unless it is set again.
        this.gameMode = GameCanvas.serverTag;
        GameCanvas.serverTag = 0;
        // Both soft keys carry command 9999, which handleEvent turns into showMenu.
        this.setLeftButton(9999, null);
        this.setRightButton(9999, null);
        // initRound runs before the time fields are set because it fixes GameCanvas.songLength,
        // which endTime uses below.
        this.initRound();
        this.loadImages();
        this.currentTime = System.currentTimeMillis();
        this.startTime = this.currentTime;
        // Provisional values; updateFrame replaces startTime and endTime when the intro ends.
        this.endTime = this.currentTime + GameCanvas.songLength * 10;
        // If the load below throws, this empty World remains, so the avatars still have a parent.
        this.world = new World();
        try {
            this.world = (World) Loader.load("/M3G/haitan.m3g")[0];//海滩
            this.initCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.player1Avatar = new SpriteAnimation();
        // Dance.gender 1 picks the boy model; any other value picks the girl.
        if (Dance.gender == 1) {
            this.world.addChild(this.player1Avatar.loadGroup("/M3G/boy.m3g", 79));
        } else {
            this.world.addChild(this.player1Avatar.loadGroup("/M3G/girl.m3g", 80));
        }
        // Both avatars get the same 90-degree turn about X.
        player1Avatar.rotate(90.0F, 1.0F, 0.0F, 0.0F);
        // A single dancer stands at the origin; in a duet the two stand 40 units to either side on
        // X.
        if (isSolo) {
            player1Avatar.setPosition(0.0F, 0.0F, 0.0F);
        } else {
            player1Avatar.setPosition(-40.0F, 0.0F, 0.0F);
        }
        player1Avatar.walk();
        if (!isSolo) {
            this.player2Avatar = new SpriteAnimation();
            // Opponent codes of 2 or more load the girl model, lower codes the boy model.
            if (opponentDancer >= 2) {
                this.world.addChild(this.player2Avatar.loadGroup("/M3G/girl.m3g", 80));
            } else {
                this.world.addChild(this.player2Avatar.loadGroup("/M3G/boy.m3g", 79));
            }
            this.player2Avatar.rotate(90.0F, 1.0F, 0.0F, 0.0F);
            this.player2Avatar.setPosition(40.0F, 0.0F, 0.0F);
            this.player2Avatar.walk();
        }
        // The first updateFrame overwrites this with a point 1/32 of the way from pathPoints[0] to
        // pathPoints[1].
        this.currentPoint = new Vector3(cameraX, cameraY, cameraZ);
    }

    /**
     * Aspect 0.75 matches the 240x320 viewport. The camera is added to the world and made active
     * so that rendering the World uses it.
     */
    private void initCamera() {
        this.camera = new Camera();
        this.camera.setPerspective(45.0F, 0.75F, 1.0F, 1000.0F);
        this.world.addChild(this.camera);
        this.world.setActiveCamera(this.camera);
        this.cameraTransform = new Transform();
        lookAt(cameraX, cameraY, cameraZ, targetX, targetY, targetZ, -1.0F, 0.0F, 0.0F, this.cameraTransform);
        this.camera.setTransform(this.cameraTransform);
    }

    /**
     * Builds the camera's own node transform, from camera space to world space, not a view matrix.
     * The columns are the side axis, the true up axis, the reversed view direction and the eye
     * position, because an M3G camera looks down its local -Z axis. Transform.set takes the 16
     * values row by row.
     */
    private static void lookAt(float eyeX, float eyeY, float eyeZ, float targetX, float targetY, float targetZ, float upX, float upY, float upZ, Transform outTransform) {
        float sideLen = 0.0F;
        float sideX = 0.0F;
        float sideY = 0.0F;
        float sideZ = 0.0F;
        float[] viewDir = new float[3];
        viewDir[0] = targetX - eyeX;
        viewDir[1] = targetY - eyeY;
        viewDir[2] = targetZ - eyeZ;
        float len = (float) Math.sqrt(viewDir[0] * viewDir[0] + viewDir[1] * viewDir[1] + viewDir[2] * viewDir[2]);
        // When eye and target coincide, len stays 0, so the direction becomes a zero vector and
        // there is no division by zero. The same holds for sideLen when the view is parallel to
        // up.
        if (len != 0.0F) {
            len = 1.0F / len;
        }

        viewDir[0] *= len;
        viewDir[1] *= len;
        viewDir[2] *= len;
        // side = view x up, normalised below.
        sideX = viewDir[1] * upZ - viewDir[2] * upY;
        sideY = viewDir[2] * upX - viewDir[0] * upZ;
        sideZ = viewDir[0] * upY - viewDir[1] * upX;
        float[] mat = new float[16];
        sideLen = (float) Math.sqrt(sideX * sideX + sideY * sideY + sideZ * sideZ);
        if (sideLen != 0.0F) {
            sideLen = 1.0F / sideLen;
        }

        sideX *= sideLen;
        sideY *= sideLen;
        sideZ *= sideLen;
        // trueUp = side x view. Both factors are unit length and perpendicular, so the result is
        // already unit length and is not normalised.
        float trueUpX = sideY * viewDir[2] - sideZ * viewDir[1];
        float trueUpY = sideZ * viewDir[0] - sideX * viewDir[2];
        float trueUpZ = sideX * viewDir[1] - sideY * viewDir[0];
        mat[0] = sideX;
        mat[1] = trueUpX;
        mat[2] = -viewDir[0];
        // The fourth column places the camera at the eye.
        mat[3] = eyeX;
        mat[4] = sideY;
        mat[5] = trueUpY;
        mat[6] = -viewDir[1];
        mat[7] = eyeY;
        mat[8] = sideZ;
        mat[9] = trueUpZ;
        mat[10] = -viewDir[2];
        mat[11] = eyeZ;
        mat[12] = 0.0F;
        mat[13] = 0.0F;
        mat[14] = 0.0F;
        mat[15] = 1.0F;
        outTransform.set(mat);
    }

    private void initRound() {
        this.lastResult = -1;
        // The first round has one note.
        this.noteCount = 1;
        // Network games keep the song values already in GameCanvas; local stage play copies them
        // from the stage tables.
        if (!this.isRemote && GameCanvas.selectedStage >= 0) {
            GameCanvas.songLength = GameCanvas.stageSongLengths[GameCanvas.selectedStage];
            GameCanvas.defaultSongLevel = GameCanvas.stageLevels[GameCanvas.selectedStage];
        }

        if (GameCanvas.songLength <= 0) {
            GameCanvas.songLength = 6000;
        }

        if (GameCanvas.defaultSongLevel <= 0) {
            GameCanvas.defaultSongLevel = 70;
        }

        // Beats in the song, in integer steps: level * songLength / 24000. The defaults give
        // 70*6000/240/100 = 17.
        this.beatTotal = GameCanvas.defaultSongLevel * GameCanvas.songLength / 240 / 100;
        // At least one beat, so the division below never divides by zero.
        if (this.beatTotal <= 0) {
            this.beatTotal = 1;
        }

        // songLength counts tens of milliseconds, so *10 gives milliseconds.
        // The default is 60000 / 17 = 3529 ms per beat.
        this.beatInterval = GameCanvas.songLength * 10 / this.beatTotal;
        System.out.println(new StringBuffer("场景ID : ").append(GameCanvas.roundCount).append("\n模式: ").append(GameCanvas.songType == 0 ? "自由" : "同步").append("\n键数 : ").append(GameCanvas.speedLevel).toString());
        System.out.println(new StringBuffer("musicID = ").append(GameCanvas.defaultSongId).append(", musicName = ").append(GameCanvas.currentSongName).append(",\nmusicLevel = ").append(GameCanvas.defaultSongLevel).append(", musicTime = ").append(GameCanvas.songLength).toString());
        System.out.println(new StringBuffer("teamNum = ").append(this.beatTotal).append(", teamTime=").append(this.beatInterval).toString());
        // Ideal press time 5/6 into each beat; with the defaults, 3529*5/6 = 2940 ms.
        this.judgeWindowOffset = this.beatInterval * 5 / 6;
        // Deals the first round and opens judging for the first beat.
        this.generateNotes();
        this.canJudge = true;
    }

    /**
     * Loads every 2D image the scene draws, asking for garbage collection between groups.
     */
    private void loadImages() {
        System.gc();
        this.beatImages = new Image[3];
        int i;

        for (i = this.beatImages.length - 1; i >= 0; --i) {
            this.beatImages[i] = ByteUtil.loadImage(new StringBuffer("bb").append(i).toString());
        }

        this.trackImages = new Image[3];

        for (i = this.trackImages.length - 1; i >= 0; --i) {
            this.trackImages[i] = ByteUtil.loadImage(new StringBuffer("trk").append(i).toString());
        }

        this.progressMarker = ByteUtil.loadImage("gbl");
        this.highlightImage = ByteUtil.loadImage("hl");
        System.gc();
        this.resultImages = new Image[4];

        for (i = 0; i < 4; ++i) {
            this.resultImages[i] = ByteUtil.loadImage(new StringBuffer("r").append(i).toString());
        }

        this.hitEffectImage = ByteUtil.loadImage("hit");
        System.gc();
        // Each digit sheet holds ten frames, frame i starting i frame-heights down its image: 16
        // pixels for the score font and 13 for the opponent's.
        this.scoreDigits = new SpriteSheet(ByteUtil.loadImage("num0"), 10);
        this.opponentDigits = new SpriteSheet(ByteUtil.loadImage("num1"), 10);

        for (i = 0; i < 10; ++i) {
            this.scoreDigits.addSprite(0, 16 * i, 19, 16);
            this.opponentDigits.addSprite(0, 13 * i, 15, 13);
        }

        this.loadSprites();
    }

    /**
     * Each sheet is built only while null, so a second call rebuilds just what releaseSprites
     * dropped.
     */
    private void loadSprites() {
        int arrowStyle;
        if (this.arrowSprites == null) {
            // Any int modulo 1 is 0, so the style digit in the resource name is always 0.
            arrowStyle = Math.abs(this.random.nextInt()) % 1;
            this.arrowSprites = new SpriteSheet[3];

            for (int i = 0; i < this.arrowSprites.length; ++i) {
                // One 25x25 frame per arrow kind. speedLevel is also the range generateNotes draws
                // kinds from, so every kind has a frame.
                this.arrowSprites[i] = new SpriteSheet(ByteUtil.loadImage(new StringBuffer("arrow").append(arrowStyle).append(i).toString()), GameCanvas.speedLevel);

                for (int j = 0; j < GameCanvas.speedLevel; ++j) {
                    this.arrowSprites[i].addSprite(0, 25 * j, 25, 25);
                }
            }
        }

        if (this.hitSprites == null) {
            // Frames 0..2 animate a hit and frame 3 marks a miss.
            this.hitSprites = new SpriteSheet(ByteUtil.loadImage("har"), 4);

            for (int i = 0; i < 4; ++i) {
                this.hitSprites.addSprite(0, 25 * i, 25, 25);
            }
        }

        if (this.starSprites == null) {
            // Frame 0 is a 12-pixel star and frame 1 a 5-pixel one; each particle picks one.
            this.starSprites = new SpriteSheet(ByteUtil.loadImage("star"), 2);
            this.starSprites.addSprite(0, 0, 12, 12);
            this.starSprites.addSprite(12, 0, 5, 5);
        }

    }

    /**
     * starSprites is not released here.
     */
    private void releaseSprites() {
        int i;
        if (this.arrowSprites != null) {
            for (i = this.arrowSprites.length - 1; i >= 0; --i) {
                this.arrowSprites[i] = null;
            }

            this.arrowSprites = null;
        }

        if (this.hitSprites != null) {
            this.hitSprites = null;
        }

    }

    /**
     * Call only after resultIndex is final, because the image name is built from it at load time.
     */
    private void loadCountdown() {
        System.gc();
        this.countdownImage = ByteUtil.loadImage(new StringBuffer("c").append(this.resultIndex).toString());
    }

    private void releaseCountdown() {
        this.countdownImage = null;
    }

    /**
     * Volume is musicOn * 100 / 3, for example 66 for level 2 and 100 for level 3. Nothing plays
     * when music is off or no player exists.
     */
    private static void startMusic() {
        if (GameCanvas.musicOn > 0 && GameCanvas.musicPlayer != null) {
            GameCanvas.musicPlayer.setVolume(GameCanvas.musicOn * 100 / 3);
            GameCanvas.musicPlayer.start();
        }

    }

    /**
     * A pushed sub-screen sees every event first; only events it declines reach the game.
     */
    public final boolean handleEvent(UiEvent e) {
        if (this.activeScreen != null && this.activeScreen.handleEvent(e)) {
            return true;
        } else if (e.type == 2) {
            if (this.activeScreen == null && !this.gameOver && (!this.isRemote || this.gameMode != 8 && this.gameMode != 9)) {
                this.handleBeatInput(e);
            }

            return true;
        } else if (e.type == 4) {
            // Type 4 codes 18 and 19 are the soft keys; their commands come back here as type 5
            // events.
            if (e.code == 18) {
                if (this.leftCommand != -1) {
                    this.postEvent(5, this.leftCommand);
                }
            } else if (e.code == 19 && this.rightCommand != -1) {
                this.postEvent(5, this.rightCommand);
            }

            return true;
        } else {
            switch (e.type) {
                case 5:
                    switch (e.code) {
                        // Resume restarts music if it is enabled, then falls through to 9995 and
                        // pops the menu.
                        case 9998:
                            if (GameCanvas.musicOn != 0 && GameCanvas.musicPlayer != null) {
                                GameCanvas.musicPlayer.start();
                            }
                        case 9995:
                            this.popScreen();
                            break;
                        // Quit closes the music player, sends a leave-room request in network play
                        // and posts command 125.
                        case 9996:
                            if (GameCanvas.musicPlayer != null) {
                                GameCanvas.musicPlayer.close();
                                GameCanvas.musicPlayer = null;
                            }

                            System.gc();
                            if (this.isRemote) {
                                LeaveRoomRequest leaveRoom = new LeaveRoomRequest();
                                Dance.getGameCanvas().sendMessage(leaveRoom);
                            }

                            this.postEvent(5, 125);
                            break;
                        case 9997:
                            // Both soft keys of the help box send 9995, which pops it and uncovers
                            // the menu still on screenStack.
                            TextScrollBox helpBox = new TextScrollBox();
                            helpBox.setSize(240, 320);
                            helpBox.setText("帮助");
                            helpBox.mode = 4;
                            String helpText = "";

                            try {
                                // If the read fails, the help text stays empty.
                                helpText = new String(ByteUtil.readResource("/s", 0), "UTF-8");
                            } catch (Exception ex) {
                            }

                            helpBox.wrapText(helpText);
                            helpBox.background = GameCanvas.background;
                            helpBox.setRightButton(9995, null);
                            helpBox.setLeftButton(9995, null);
                            this.pushScreen(helpBox);
                            break;
                        case 9999:
                            this.showMenu();
                            break;
                        default:
                            return false;
                    }

                    return true;
                case 6://网络
                    return this.handleNetEvent(e);
                default:
                    return false;
            }
        }
    }

    /**
     * Maps each arrow key to a note kind and a partner kind: keys 2 and 10 use kinds 4 and 7, keys
     * 7/16 and 5/15 use kinds 2 and 1, keys 4 and 8 use kinds 5 and 6, and keys 3/13 and 9/14 use
     * kinds 0 and 3. A correct key sets the note's state to 0 and advances noteCursor. A wrong key
     * calls fillRemainingNotes, which deals a fresh round of the same length after the miss
     * animation. Keys 6 and 17 grade timing, and key 11 toggles sound.
     */
    private boolean handleBeatInput(UiEvent e) {
        switch (e.code) {
            case 2:
                // Presses after the last note of the round are ignored.
                if (this.noteCursor < this.noteCount) {
                    // Rule for every arrow key: an anti arrow accepts either key of its pair, but
                    // only the matching key raises antiArrowHits. Here the pair is kinds 4 and 7, and
                    // key 2 counts only kind 4. The partner key still advances the cursor, but the
                    // anti-arrow bonus is then lost.
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {//还有反向箭头并且当前是反向箭头
                        if (this.antiNoteKinds[this.noteCursor] != 4 && this.antiNoteKinds[this.noteCursor] != 7) {
                            this.fillRemainingNotes();//标记为未击中
                        } else {
                            this.noteStates[this.noteCursor] = 0;//当前按键改为击中
                            if (this.antiNoteKinds[this.noteCursor] == 4) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 4) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            case 6:
            case 17:
                // One grade per beat; after finishJudge, another press in the same beat does
                // nothing.
                if (this.canJudge) {
                    if (!this.allNotesHandled) {//音符未全部按完
                        // Confirming before all arrows are entered is a miss. In free mode
                        // noteCount drops to 0, so finishJudge restarts the next round at one
                        // note.
                        this.registerMiss();
                        if (GameCanvas.songType == 0) {//自由模式
                            this.noteCount = 0;
                        }
                    } else {//音符全部按完了
                        // Windows are measured from startTime, the current beat's start, using
                        // currentTime as last stored by updateFrame. With the defaults (beat 3529
                        // ms, offset 2940 ms): cool 2840..3040, good 2740..3140, bad 2640..3340
                        // ms; any other time is a miss. The bad window reaches 300 ms early but
                        // 400 ms late.
                        if (this.currentTime >= this.startTime + this.judgeWindowOffset - 100L && this.currentTime <= this.startTime + this.judgeWindowOffset + 100L) {//完美
                            this.lastResult = 2;
                            ++this.coolCount;
                            // Points scale with the round's length; a cool on a 4-note round gives
                            // 200.
                            this.scoreTotal[0] += 50 * this.noteCount;
                            this.addFeedback(0);
                            this.effectType = 2;
                            this.player1Avatar.nextFrame();
                        } else if (this.currentTime >= this.startTime + this.judgeWindowOffset - 200L && this.currentTime <= this.startTime + this.judgeWindowOffset + 200L) {//良好
                            this.lastResult = 1;
                            ++this.goodCount;
                            this.scoreTotal[0] += 20 * this.noteCount;
                            this.addFeedback(0);
                            this.effectType = 1;
                            this.player1Avatar.nextFrame();
                        } else if (this.currentTime >= this.startTime + this.judgeWindowOffset - 300L && this.currentTime <= this.startTime + this.judgeWindowOffset + 400L) {//一般
                            this.lastResult = 0;
                            ++this.badCount;
                            this.scoreTotal[0] += 10 * this.noteCount;
                            this.addFeedback(0);
                            this.effectType = 0;
                            this.player1Avatar.nextFrame();
                        } else {//无效
                            this.registerMiss();
                            this.player1Avatar.walk();
                        }

                        // Marker y at press time, 88 at beat start and 232 at its end. At 2940 of
                        // 3529 ms it is 88 + 119 = 207.
                        this.progressY = 88 + (int) (144L * (this.currentTime - this.startTime) / this.beatInterval);
                    }

                    // Runs for every press, graded or missed, so each confirm uses up the beat's
                    // judgement.
                    this.finishJudge();
                }
                break;
            case 7:
            case 16:
                // Keys 7 and 16 take kind 2; the anti partner is kind 1.
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 1 && this.antiNoteKinds[this.noteCursor] != 2) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 2) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 2) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Key 4 takes kind 5; the anti partner is kind 6.
            case 4:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 6 && this.antiNoteKinds[this.noteCursor] != 5) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 5) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 5) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Key 8 takes kind 6; the anti partner is kind 5.
            case 8:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 6 && this.antiNoteKinds[this.noteCursor] != 5) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 6) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 6) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Keys 3 and 13 take kind 0; the anti partner is kind 3.
            case 3:
            case 13:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 0 && this.antiNoteKinds[this.noteCursor] != 3) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 0) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 0) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Other codes do nothing but are still reported as handled.
            case 0:
            case 1:
            case 12:
            default:
                break;
            // Keys 5 and 15 take kind 1; the anti partner is kind 2.
            case 5:
            case 15:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 1 && this.antiNoteKinds[this.noteCursor] != 2) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 1) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 1) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Keys 9 and 14 take kind 3; the anti partner is kind 0.
            case 9:
            case 14:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 0 && this.antiNoteKinds[this.noteCursor] != 3) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 3) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 3) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Key 10 takes kind 7; the anti partner is kind 4.
            case 10:
                if (this.noteCursor < this.noteCount) {
                    if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                        if (this.antiNoteKinds[this.noteCursor] != 4 && this.antiNoteKinds[this.noteCursor] != 7) {
                            this.fillRemainingNotes();
                        } else {
                            this.noteStates[this.noteCursor] = 0;
                            if (this.antiNoteKinds[this.noteCursor] == 7) {
                                ++this.antiArrowHits;
                            }
                            ++this.noteCursor;
                            if (this.noteCursor >= this.noteCount) {
                                this.allNotesHandled = true;
                            }
                        }
                    } else if (this.noteKinds[this.noteCursor] != 7) {
                        this.fillRemainingNotes();
                    } else {
                        this.noteStates[this.noteCursor] = 0;
                        ++this.noteCursor;
                        if (this.noteCursor >= this.noteCount) {
                            this.allNotesHandled = true;
                        }
                    }
                }
                break;
            // Toggles sound effects and music separately between 0 and 2. Turning music on sets
            // volume 66 and starts the player; turning it off stops the player and sets volume 0.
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
        }

        return true;
    }

    /**
     * Type 0 follows this player's graded press. If the round had anti arrows, hitting them all
     * raises bit 2 on this side, starts the black flash and adds 50 * antiArrowTotal * noteCount
     * (2 anti arrows in a 4-note round give 400); missing any raises bit 4 on the opponent's side.
     * Type 1 raises bit 2 on the opponent's side while pendingAntiArrows is positive. Rounds
     * without anti arrows change nothing, and each branch pops the flag at once and restarts that
     * side's 40-frame timer.
     */
    private void addFeedback(int type) {
        if (type == 0 && this.antiArrowTotal > 0) {
            if (this.antiArrowHits >= this.antiArrowTotal) {
                this.flashing = true;
                this.feedbackFlags[0] |= 2;
                this.leftFeedbackTicks = 0;
                this.feedbackTypes[0] = this.takeFeedback(0);
                if (this.feedbackTypes[0] == 0) {
                    this.beatPhase = 0;
                }

                if (this.antiArrowTotal > 0 && this.antiArrowHits >= this.antiArrowTotal) {
                    this.scoreTotal[0] += 50 * this.antiArrowTotal * this.noteCount;
                }
            } else {
                this.feedbackFlags[1] |= 4;
                this.rightFeedbackTicks = 0;
                this.feedbackTypes[1] = this.takeFeedback(1);
                if (this.feedbackTypes[1] == 0) {
                    this.opponentBeatPhase = 0;
                }
            }
        } else if (type == 1 && this.pendingAntiArrows > 0) {
            this.feedbackFlags[1] |= 2;
            this.antiArrowFlash = true;
            this.rightFeedbackTicks = 0;
            this.feedbackTypes[1] = this.takeFeedback(1);
            if (this.feedbackTypes[1] == 0) {
                this.opponentBeatPhase = 0;
            }

            this.pendingAntiArrows = 0;
        }

    }

    /**
     * Network events. Every path returns true, so these events are always consumed here.
     */
    private boolean handleNetEvent(UiEvent e) {
        switch (e.code) {
            // The reply carries the opponent's grade and score. The grade drives the
            // opponent feedback and avatar.
            case 1028: {
                OpponentBeatPacket reply = (OpponentBeatPacket) e.payload;
                if (this.isRemote && !this.isLocalOnly) {
                    this.onBeat(reply.grade);
                    this.opponentScoreText = (new StringBuffer()).append(reply.score).toString();
                    // The leading side gets bit 8; equal scores set neither.
                    if (this.scoreTotal[0] > reply.score) {
                        this.feedbackFlags[0] |= 8;
                    } else if (this.scoreTotal[0] < reply.score) {
                        this.feedbackFlags[1] |= 8;
                    }

                    // A side's 40-frame timer restarts only when the popped type differs from the
                    // one already showing.
                    int feedback = this.takeFeedback(0);
                    if (feedback != this.feedbackTypes[0]) {
                        this.leftFeedbackTicks = 0;
                        this.feedbackTypes[0] = feedback;
                        if (this.feedbackTypes[0] == 0) {
                            this.beatPhase = 0;
                        }
                    }
                    feedback = this.takeFeedback(1);
                    if (feedback != this.feedbackTypes[1]) {
                        this.rightFeedbackTicks = 0;
                        this.feedbackTypes[1] = feedback;
                        if (this.feedbackTypes[1] == 0) {
                            this.opponentBeatPhase = 0;
                        }
                    }
                    if (this.player2Avatar != null) {
                        // Grades 0..2 call nextFrame and a miss calls walk, matching what
                        // handleBeatInput does for this player's avatar.
                        switch (reply.grade) {
                            case 0:
                                this.player2Avatar.nextFrame();
                                break;
                            case 1:
                                this.player2Avatar.nextFrame();
                                break;
                            case 2:
                                this.player2Avatar.nextFrame();
                                break;
                            case 3:
                                this.player2Avatar.walk();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            case 1029: {
                AntiArrowPacket result = (AntiArrowPacket) e.payload;
                // Held until the next generateNotes; a real miss before then zeroes it.
                this.nextAntiArrows = result.antiArrows;
                System.out.println(new StringBuffer("添加反向箭头:").append(result.antiArrows).toString());
                break;
            }
            // The end result: outcome chooses which side shows type 7 and which avatar idles.
            // resultIndex picks the c0 or c1 countdown image, and c1 needs a game with no miss.
            case 1031:
                this.finalResult = (MatchEndReply) e.payload;
                // Both sides start at type 6; the outcome below may give one side type 7.
                this.feedbackTypes[0] = 6;
                this.feedbackTypes[1] = 6;
                switch (this.finalResult.outcome) {
                    case 0:
                        // Outcome 0 keeps whatever resultIndex already holds when choosing the end
                        // image.
                        this.feedbackTypes[0] = 7;
                        this.loadCountdown();
                        this.player1Avatar.idle();
                        if (this.player2Avatar != null) {
                            this.player2Avatar.reset();
                        }

                        return true;
                    case 1:
                        this.resultIndex = 0;
                        if (this.noMissYet && this.lastResult >= 0) {
                            this.resultIndex = 1;
                        }

                        this.feedbackTypes[0] = 6;
                        this.feedbackTypes[1] = 7;
                        this.loadCountdown();
                        this.player1Avatar.reset();
                        if (this.player2Avatar != null) {
                            this.player2Avatar.idle();
                        }

                        return true;
                    case 2:
                        this.resultIndex = 0;
                        if (this.noMissYet && this.lastResult >= 0) {
                            this.resultIndex = 1;
                        }

                        this.feedbackTypes[0] = 6;
                        this.loadCountdown();
                        this.player1Avatar.reset();
                        if (this.player2Avatar != null) {
                            this.player2Avatar.idle();
                        }

                        return true;
                    default:
                        return true;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * One game tick per painted frame. Avatars and the camera move only before game over; after
     * that, the frame runs either the seven-frame intro, the beat clock with its per-frame timers,
     * or the end sequence.
     */
    private void updateFrame() {
        this.currentTime = System.currentTimeMillis();
        if (!this.gameOver) {
            this.player1Avatar.update(this.currentTime);
            if (this.player2Avatar != null) {
                this.player2Avatar.update(this.currentTime);
            }

            // 镜头沿路径点移动，每段32帧
            if (this.pathStep == 32) {
                // The frame on which pathStep reaches 32 only moves to the next segment and leaves
                // the eye in place, so each segment lasts 33 frames and a full loop 330.
                this.pathStep = 0;
                ++this.pathIndex;
                if (this.pathIndex == this.pathLength) {
                    this.pathIndex = 0;
                }
            } else {
                ++this.pathStep;
                // Rebuilds the eye as pathPoints[i] + (next - pathPoints[i]) * pathStep/32, with
                // the last point wrapping to the first. Step 16 of the first segment gives (50.5,
                // -167, 18).
                this.currentPoint.z = this.currentPoint.y = this.currentPoint.x = 0.0F;
                if (this.pathIndex == this.pathLength - 1) {
                    this.currentPoint.subtract(this.pathPoints[0], this.pathPoints[this.pathIndex]);
                } else {
                    this.currentPoint.subtract(this.pathPoints[(this.pathIndex + 1) % this.pathLength], this.pathPoints[this.pathIndex]);
                }

                float progress = (float) this.pathStep / 32.0F;
                this.currentPoint.scale(progress);
                this.currentPoint.add(this.currentPoint, this.pathPoints[this.pathIndex]);
            }
        }

        // Timing restarts here so the intro frames take nothing from the first beat or the song.
        if (!this.introDone) {
            ++this.stateTicks;
            if (this.stateTicks > 6) {
                this.introDone = true;
                this.stateTicks = 0;
                this.currentTime = System.currentTimeMillis();
                this.startTime = this.currentTime;
                this.endTime = this.currentTime + GameCanvas.songLength * 10;
                startMusic();
            }
        } else if (!this.gameOver) {
            if (this.isRemote && (this.gameMode == 8 || this.gameMode == 9)) {
                this.autoJudge();
            }

            // Scrolls only when the round is longer than ten notes, the cursor is past the fifth
            // note and more notes lie beyond the visible ten.
            if (this.noteCount > 10 && this.noteCursor > 5 && this.scrollIndex < this.noteCount - 10) {
                this.scrollOffset -= this.scrollSpeed;
                if (-this.scrollOffset >= 25) {
                    this.scrollOffset = 0;
                    ++this.scrollIndex;
                }
            }

            // Read again after the work above so the boundary test uses a fresh time.
            this.currentTime = System.currentTimeMillis();
            // At a beat boundary the next beat is timed from now rather than from the planned
            // boundary, so lateness in this frame carries into later beats.
            if (this.currentTime > this.startTime + this.beatInterval) {
                this.startTime = System.currentTimeMillis();
                ++this.beatCount;
                // In sync mode, a beat with no judgement counts as a miss.
                if (GameCanvas.songType == 1 && !this.beatPending) {
                    if (this.isRemote) {
                        BeatReport report = new BeatReport();
                        // Computed before registerMiss, which clears the anti-arrow counts on a
                        // real miss: 2 when none were dealt, 0 when some were missed, 1 when all
                        // were hit.
                        int antiResult = 0;
                        if (this.antiArrowTotal <= 0) {
                            antiResult = 2;
                        } else if (this.antiArrowHits < this.antiArrowTotal) {
                            antiResult = 0;
                        } else {
                            antiResult = 1;
                        }

                        report.setBeat(this.scoreTotal[0], this.noteCount, antiResult, 3);
                        Dance.getGameCanvas().sendMessage(report);
                    }

                    this.registerMiss();
                    this.finishJudge();
                }

                // Reopens judging for the new beat.
                this.canJudge = true;
                this.beatPending = false;
                // The end is checked only at beat boundaries, so play can run up to one beat past
                // endTime.
                if (this.currentTime > this.endTime) {
                    this.gameOver = true;
                    this.stateTicks = 0;
                    this.resultIndex = 0;
                    // The 500 bonus needs at least one judgement and no call to registerMiss all
                    // game. A revived miss also clears noMissYet.
                    if (this.noMissYet && this.lastResult >= 0) {
                        this.scoreTotal[0] += 500;
                        this.scoreText = new StringBuffer(String.valueOf(this.scoreTotal[0])).toString();
                        this.resultIndex = 1;
                    }

                    if (GameCanvas.musicPlayer != null) {
                        GameCanvas.musicPlayer.close();
                        GameCanvas.musicPlayer = null;
                    }

                    System.gc();
                    // Local games load the end image at once. Network games send one end request
                    // and wait for event 1031.
                    if (!this.isRemote) {
                        this.feedbackTypes[0] = 6;
                        this.loadCountdown();
                    } else if (this.finalResult == null) {
                        MatchEndRequest matchEnd = new MatchEndRequest();
                        matchEnd.value = 1;
                        Dance.getGameCanvas().sendMessage(matchEnd);
                    }
                }
            }

            // Overlay timers: the judgement shows for 20 frames and the combo for 40.
            if (this.showJudgement && this.lastResult >= 0) {
                ++this.judgeFlashTicks;
                if (this.judgeFlashTicks > 20) {
                    this.showJudgement = false;
                    this.judgeFlashTicks = 0;
                }
            }

            if (this.showCombo) {
                ++this.comboFlashTicks;
                if (this.comboFlashTicks > 40) {
                    this.showCombo = false;
                    this.comboFlashTicks = 0;
                }
            }

            // When a side's feedback timer passes 40 frames, its type and all its pending flags
            // are dropped together.
            ++this.leftFeedbackTicks;
            if (this.leftFeedbackTicks > 40) {
                this.leftFeedbackTicks = 0;
                this.feedbackTypes[0] = 0;
                this.feedbackFlags[0] = 0;
            }

            ++this.rightFeedbackTicks;
            if (this.rightFeedbackTicks > 40) {
                this.rightFeedbackTicks = 0;
                this.feedbackTypes[1] = 0;
                this.feedbackFlags[1] = 0;
            }

            // The beat phase stays frozen while a feedback type is showing.
            if (this.feedbackTypes[0] == 0) {
                this.beatPhase = ++this.beatPhase % beatPattern.length;
            }

            if (this.isRemote && !this.isLocalOnly && this.feedbackTypes[1] == 0) {
                this.opponentBeatPhase = ++this.opponentBeatPhase % beatPattern.length;
            }

            // With flashTicks running 0..3, paint blacks out the screen on ticks 0 and 2.
            if (this.flashing) {
                ++this.flashTicks;
                if (this.flashTicks > 3) {
                    this.flashing = false;
                    this.flashTicks = 0;
                }
            }

            if (this.antiArrowFlash) {
                ++this.antiFlashTicks;
                if (this.antiFlashTicks > 4) {
                    this.antiArrowFlash = false;
                    this.antiFlashTicks = 0;
                }
            }

            if (this.reviveFlash) {
                ++this.reviveFlashTicks;
                if (this.reviveFlashTicks > 10) {
                    this.reviveFlashTicks = 0;
                    this.reviveFlash = false;
                }
            }

            // Steps hit and miss animations once per frame; it can deal a new round.
            this.advanceNotes();
        } else {
            // After game over the avatars still animate, but the eye is fixed at pathPoints[0].
            this.player1Avatar.update(this.currentTime);
            if (this.player2Avatar != null) {
                this.player2Avatar.update(this.currentTime);
            }

            this.currentPoint = this.pathPoints[0];
            // The end image rises locally at once, and in network play only after event 1031.
            if (!this.isRemote || this.finalResult != null) {
                this.resultY -= 4;
                if (this.resultMode == 1) {
                    this.player1Avatar.reset();
                } else {
                    this.player1Avatar.idle();
                }
            }

            if (!this.isRemote) {
                // Sixty frames after the end, the stage goal is checked once, and event 119
                // carries good, cool, maxCombo, score and resultMode in that order.
                if (this.stateTicks == 60) {
                    this.resultMode = -1;
                    if (GameCanvas.selectedStage >= 0) {
                        // Stage flag 0 needs a score above stageCosts, and flag 1 an exact match.
                        // Flag 2 makes resultMode the score itself. Flags 3, 4 and 5 need only
                        // bad, only good or only cool grades, with all of them in the current
                        // combo. Flag 6 needs a combo above stageCosts.
                        if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 0) {
                            if (this.scoreTotal[0] > GameCanvas.stageCosts[GameCanvas.selectedStage]) {
                                this.resultMode = 1;
                            }
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 1) {
                            if (this.scoreTotal[0] == GameCanvas.stageCosts[GameCanvas.selectedStage]) {
                                this.resultMode = 1;
                            }
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 2) {
                            this.resultMode = this.scoreTotal[0];
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 3) {
                            if (this.comboCount > 0 && this.missCount <= 0 && this.badCount > 0 && this.goodCount <= 0 && this.coolCount <= 0 && this.comboCount >= this.badCount) {
                                this.resultMode = 1;
                            }
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 4) {
                            if (this.comboCount > 0 && this.missCount <= 0 && this.badCount <= 0 && this.goodCount > 0 && this.coolCount <= 0 && this.comboCount >= this.goodCount) {
                                this.resultMode = 1;
                            }
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 5) {
                            if (this.comboCount > 0 && this.missCount <= 0 && this.badCount <= 0 && this.goodCount <= 0 && this.coolCount > 0 && this.comboCount >= this.coolCount) {
                                this.resultMode = 1;
                            }
                        } else if (GameCanvas.stageFlags[GameCanvas.selectedStage] == 6 && this.comboCount > GameCanvas.stageCosts[GameCanvas.selectedStage]) {
                            this.resultMode = 1;
                        }
                    }

                    BaseScreen.postEventWithData(5, 119, new int[]{this.goodCount, this.coolCount, this.maxCombo, this.scoreTotal[0], this.resultMode});
                }

                ++this.stateTicks;
            } else {
                if (this.finalResult != null) {
                    // After finalResult arrives, event 120 is posted every 61 frames, because
                    // stateTicks is reset each time.
                    if (this.stateTicks > 60) {
                        this.stateTicks = 0;
                        BaseScreen.postEventWithData(5, 120, this.finalResult);
                    }
                } else if (this.stateTicks == 300) {
                    this.postEvent(5, 125);
                }

                ++this.stateTicks;
            }
        }
    }

    /**
     * Draw order sets the layering: 3D world, bar and track, scores, effects, notes, overlays,
     * stars, then any sub-screen. Game state advances at the end through updateFrame, and no tick
     * runs while a sub-screen is shown.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 240, 320);
        // The eye follows currentPoint; the target and the up vector (-1, 0, 0) stay fixed.
        lookAt(this.currentPoint.x, this.currentPoint.y, this.currentPoint.z, targetX, targetY, targetZ, -1.0F, 0.0F, 0.0F, this.cameraTransform);
        this.camera.setTransform(this.cameraTransform);
        this.graphics3D = Graphics3D.getInstance();
        if (this.graphics3D != null && this.world != null) {
            // bindTarget is paired with releaseTarget in finally, so the Graphics is released even
            // when render throws.
            this.graphics3D.bindTarget(graphics);
            try {
                this.graphics3D.setViewport(0, 0, 240, 320);
                this.graphics3D.render(this.world);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                this.graphics3D.releaseTarget();
            }
        }

        this.drawBeatBar(graphics, this.shakeOffset);
        // Track: top cap at y 89, thirteen 10-pixel tiles from y 95, and a bottom cap whose bottom
        // edge sits at y 231.
        graphics.drawImage(this.trackImages[0], 34, 89, 20);
        for (int i = 0; i < 13; ++i) {
            graphics.drawImage(this.trackImages[1], 34, 95 + 10 * i, 20);
        }
        graphics.drawImage(this.trackImages[2], 34, 231, 36);
        graphics.drawImage(this.highlightImage, 42, 208, 10);
        // The marker runs from y 88 at beat start to 232 at its end; the highlight at 208 marks
        // where it sits at judgeWindowOffset.
        graphics.drawImage(this.progressMarker, 45, 88 + (int) (144L * (this.currentTime - this.startTime) / this.beatInterval), 10);
        NumberPainter.setFont(this.scoreDigits, 1, 0);
        NumberPainter.drawString(graphics, this.scoreText, 200, 80, Graphics.RIGHT);
        if (this.isRemote && !this.isLocalOnly) {
            NumberPainter.setFont(this.opponentDigits, 1, 0);
            NumberPainter.drawString(graphics, this.opponentScoreText, 200, 240, Graphics.RIGHT);
        }

        this.updateEffect(this.effectType, graphics);
        // Draws at most ten notes from scrollIndex, highest index first, 25 pixels apart. Pending
        // notes use sheet 0, or sheet 2 for anti arrows. Passed notes use sheet 1 plus hit frame
        // 0..2 or miss frame 3.
        for (int i = (this.scrollIndex + 10 >= this.noteCount ? this.noteCount : this.scrollIndex + 10) - 1; i >= this.scrollIndex; --i) {
            if (this.noteKinds[i] >= 0) {
                if (i >= this.noteCursor) {
                    if (this.antiNoteKinds[i] >= 0) {
                        this.arrowSprites[2].drawSprite(graphics, this.antiNoteKinds[i], 4, this.noteStartX + this.scrollOffset + 25 * (i - this.scrollIndex) + this.shakeOffset);
                    } else {
                        this.arrowSprites[0].drawSprite(graphics, this.noteKinds[i], 4, this.noteStartX + this.scrollOffset + 25 * (i - this.scrollIndex) + this.shakeOffset);
                    }
                } else {
                    this.arrowSprites[1].drawSprite(graphics, this.noteKinds[i], 4, this.noteStartX + this.scrollOffset + 25 * (i - this.scrollIndex) + this.shakeOffset);
                    if (this.noteStates[i] >= 0 && this.noteStates[i] < 3) {
                        this.hitSprites.drawSprite(graphics, this.noteStates[i], 4, this.noteStartX + this.scrollOffset + 25 * (i - this.scrollIndex) + this.shakeOffset);
                    } else if (this.noteStates[i] >= 3) {
                        this.hitSprites.drawSprite(graphics, 3, 4, this.noteStartX + this.scrollOffset + 25 * (i - this.scrollIndex) + this.shakeOffset);
                    }
                }
            }
        }

        if (!this.gameOver) {
            if (this.flashing && this.flashTicks % 2 == 0) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
            }
            if (this.reviveFlash) {
                // The revive overlay climbs 20 pixels a frame for eleven frames.
                graphics.drawImage(this.resultImages[3], 120, 160 - 20 * this.reviveFlashTicks, 6);
            }
            if (this.showJudgement && this.lastResult >= 0) {
                graphics.drawImage(this.resultImages[this.lastResult], 120, 160, 6);
            }
            if (this.showCombo) {
                graphics.drawImage(this.hitEffectImage, 100, 150, 6);
                NumberPainter.drawString(graphics, this.comboText, 100, 172, Graphics.LEFT);
            }
        } else if (!this.isRemote) {
            if (this.countdownImage != null) {
                graphics.drawImage(this.countdownImage, this.resultX, this.resultY, 3);
            }
        } else if (this.countdownImage != null) {
            graphics.drawImage(this.countdownImage, this.resultX, this.resultY, 3);
        }

        // Each star is drawn one step ahead of its stored position and then moved. A star whose
        // position leaves 240x320 is no longer drawn or moved. The burst ends when every star has
        // left or after 40 frames.
        if (this.particlesActive) {
            boolean allGone = true;
            for (int i = this.particles.length - 1; i >= 0; --i) {
                if (this.particles[i][1] >= 0 && this.particles[i][1] < 240 && this.particles[i][2] >= 0 && this.particles[i][2] < 320) {
                    this.starSprites.drawSprite(graphics, this.particles[i][0], this.particles[i][1] + this.particles[i][3], this.particles[i][2] + this.particles[i][4]);
                    this.particles[i][1] += this.particles[i][3];
                    this.particles[i][2] += this.particles[i][4];
                    allGone = false;
                }
            }
            ++this.particleTicks;
            if (allGone || this.particleTicks > 40) {
                this.particlesActive = false;
                this.particleTicks = 0;
            }
        }

        if (this.activeScreen != null) {
            this.activeScreen.paint(graphics);
            return;
        }
        this.updateFrame();
    }

    /**
     * offset shifts the whole bar vertically; the miss shake and the good effect pass nonzero
     * values.
     */
    private void drawBeatBar(Graphics graphics, int offset) {
        graphics.drawImage(this.beatImages[0], 0, 34 + offset, 20);
        for (int i = 0; i < 10; ++i) {
            graphics.drawImage(this.beatImages[1], 0, 50 + 22 * i + offset, 20);
        }
        graphics.drawImage(this.beatImages[2], 0, 286 + offset, 36);
    }

    /**
     * Circle of the given diameter, centred at x 40 on progressY.
     */
    private void drawRing(Graphics graphics, int size) {
        graphics.setColor(16777215);
        graphics.drawArc(40 - (size >> 1), this.progressY - (size >> 1), size, size, 0, 360);
    }

    // 推进已判定音符的动画，未击中的动画播完后重新出题
    private void advanceNotes() {
        for (int i = (this.scrollIndex + 10 >= this.noteCount ? this.noteCount : this.scrollIndex + 10) - 1; i >= this.scrollIndex; --i) {
            if (this.noteKinds[i] >= 0) {
                // Hit states 0..2 last one frame each and then return to -1.
                if (this.noteStates[i] >= 0 && this.noteStates[i] < 3) {
                    ++this.noteStates[i];
                    if (this.noteStates[i] >= 3) {
                        this.noteStates[i] = -1;
                    }
                } else if (this.noteStates[i] >= 3 && this.noteStates[i] < 5) {
                    ++this.noteStates[i];
                } else if (this.noteStates[i] >= 5) {
                    this.generateNotes();
                    this.beatPending = false;
                    this.showCombo = false;
                    return;
                }
            }
        }
    }

    /**
     * In network modes 6 and 7 a miss becomes a bad while revives remain (three in mode 6, one in
     * mode 7): bad count plus 10 * noteCount points, with lastResult 0 so finishJudge extends the
     * combo. A real miss zeroes the combo and every anti-arrow count, including ones queued by the
     * server. Every third miss in a row raises bit 0x20 on this side.
     */
    private void registerMiss() {
        this.noMissYet = false;
        this.lastResult = 3;
        this.showCombo = false;
        this.effectType = 3;
        boolean revived = false;
        if (this.isRemote) {
            if (this.gameMode == 6) {
                if (this.reviveCount < 3) {
                    ++this.reviveCount;
                    revived = true;
                    this.reviveFlash = true;
                }
            } else if (this.gameMode == 7 && this.reviveCount < 1) {
                ++this.reviveCount;
                revived = true;
                this.reviveFlash = true;
            }
        }
        if (revived) {
            this.lastResult = 0;
            ++this.badCount;
            this.scoreTotal[0] += 10 * this.noteCount;
            this.addFeedback(0);
            return;
        }
        this.comboCount = 0;
        this.nextAntiArrows = 0;
        this.antiArrowHits = 0;
        this.antiArrowTotal = 0;
        ++this.missCount;
        if (this.missCount % 3 == 0) {
            this.feedbackFlags[0] |= 0x20;
            this.leftFeedbackTicks = 0;
            this.feedbackTypes[0] = this.takeFeedback(0);
            if (this.feedbackTypes[0] == 0) {
                this.beatPhase = 0;
            }
        }
        // Each caller runs finishJudge next, so in free mode the following round has one note.
        if (GameCanvas.songType == 0) {
            this.noteCount = 0;
        }
    }

    /**
     * Opponent miss: breaks the streak, and every third miss in a row raises bit 0x20 on the
     * opponent's side.
     */
    private void registerOpponentMiss() {
        this.consecutiveHits = 0;
        ++this.consecutiveMisses;
        if (this.consecutiveMisses % 3 == 0) {
            this.feedbackFlags[1] |= 0x20;
            this.rightFeedbackTicks = 0;
            this.feedbackTypes[1] = this.takeFeedback(1);
            if (this.feedbackTypes[1] == 0) {
                this.opponentBeatPhase = 0;
            }
        }
    }

    // 对手的判定结果：0一般，1良好，2完美，3失误
    private void onBeat(int result) {
        if (result == 3) {
            this.registerOpponentMiss();
        } else if (result == 0) {
            this.addFeedback(1);
        } else if (result == 1) {
            ++this.opponentGoodCount;
            this.addFeedback(1);
        } else if (result == 2) {
            ++this.opponentCoolCount;
            this.addFeedback(1);
        }
        // Negative grades change nothing. Hits mirror finishJudge for the opponent but add no
        // points.
        if (result >= 0 && result != 3) {
            ++this.consecutiveHits;
            if (this.consecutiveHits > this.maxConsecutive) {
                this.maxConsecutive = this.consecutiveHits;
            }
            this.consecutiveMisses = 0;
            if (this.consecutiveHits % 2 == 1) {
                if (this.feedbackTypes[1] == 0) {
                    this.feedbackFlags[1] |= 0x10;
                } else if (this.feedbackTypes[1] < 5) {
                    // Re-queues the type one lower; current type 3 sets bit 4, which takeFeedback
                    // returns as 2.
                    this.feedbackFlags[1] |= 1 << this.feedbackTypes[1] - 1;
                }
                int feedback = this.takeFeedback(1);
                if (feedback != this.feedbackTypes[1]) {
                    this.rightFeedbackTicks = 0;
                    this.feedbackTypes[1] = feedback;
                    if (this.feedbackTypes[1] == 0) {
                        this.opponentBeatPhase = 0;
                    }
                }
            }
            if (this.consecutiveHits % 10 == 0) {
                this.feedbackFlags[1] |= 0x10;
                this.rightFeedbackTicks = 0;
                this.feedbackTypes[1] = this.takeFeedback(1);
                if (this.feedbackTypes[1] == 0) {
                    this.opponentBeatPhase = 0;
                }
            }
        }
    }

    /**
     * Gives the current note and every earlier one state 3, the miss frame; advanceNotes then
     * counts them to 5 and deals again. Callers check noteCursor < noteCount first, which keeps
     * the index inside the arrays.
     */
    private void fillRemainingNotes() {
        for (int index = this.noteCursor; index >= 0; --index) {
            this.noteStates[index] = 3;
        }
    }

    /**
     * Plays one frame of a grade effect per paint. A bad draws nothing. A good shifts the beat bar
     * by one pixel and draws rings round progressY for two frames. A cool starts the star burst on
     * its first frame. A miss shakes bar and notes +4, then -4. Every effect ends with effectType
     * -1 and, after the final increment, effectFrame 0.
     */
    private void updateEffect(int type, Graphics graphics) {
        if (type >= 0) {
            switch (type) {
                case 0:
                    this.effectFrame = -1;
                    this.effectType = -1;
                    break;
                case 1:
                    if (this.effectFrame <= 0) {
                        this.drawBeatBar(graphics, 1);
                        this.drawRing(graphics, 30);
                        this.drawRing(graphics, 32);
                        break;
                    }
                    if (this.effectFrame == 1) {
                        this.drawBeatBar(graphics, 1);
                        this.drawRing(graphics, 60);
                        break;
                    }
                    if (this.effectFrame >= 2) {
                        this.effectFrame = -1;
                        this.effectType = -1;
                    }
                    break;
                case 2:
                    if (this.effectFrame <= 0) {
                        this.particlesActive = true;
                        for (int i = this.particles.length - 1; i >= 0; --i) {
                            // Steps are nextInt() % 24, so each axis moves between -23 and 23
                            // pixels a frame.
                            this.particles[i][0] = Math.abs(this.random.nextInt()) % 2;
                            this.particles[i][1] = 120;
                            this.particles[i][2] = 160;
                            this.particles[i][3] = this.random.nextInt() % 24;
                            this.particles[i][4] = this.random.nextInt() % 24;
                        }
                        break;
                    }
                    this.effectFrame = -1;
                    this.effectType = -1;
                    break;
                case 3:
                    if (this.effectFrame == 0) {
                        this.shakeOffset = 4;
                        break;
                    }
                    if (this.effectFrame == 1) {
                        this.shakeOffset = -4;
                        break;
                    }
                    if (this.effectFrame >= 2) {
                        this.shakeOffset = 0;
                        this.effectFrame = -1;
                        this.effectType = -1;
                    }
                    break;
                default:
                    break;
            }
            ++this.effectFrame;
        }
    }

    /**
     * Deals a new round. Anti arrows are placed first, in random free slots, and each is also
     * written to noteKinds so the second loop skips it. Kinds range over 0..speedLevel-1.
     */
    private void generateNotes() {
        for (int i = 0; i < 10; ++i) {
            this.noteKinds[i] = -1;
            this.antiNoteKinds[i] = -1;
            this.noteStates[i] = -1;
        }
        // Server-sent anti arrows replace the count only in network play, and only when some were
        // sent.
        if (this.isRemote && this.nextAntiArrows > 0) {
            this.antiArrowTotal = this.nextAntiArrows;
            this.nextAntiArrows = 0;
        }
        // Rounds past ten notes: free mode stays at ten, sync mode restarts at one. A judged
        // 10-note round makes finishJudge ask for 11.
        if (this.noteCount > 10) {
            if (GameCanvas.songType == 0) {
                this.noteCount = 10;
            } else if (GameCanvas.songType == 1) {
                this.noteCount = 1;
            }
        }
        // The cap lets the slot search below finish, since each anti arrow needs its own free
        // slot.
        if (this.antiArrowTotal > this.noteCount) {
            this.antiArrowTotal = this.noteCount;
        }
        int i;
        for (i = 0; i < this.antiArrowTotal; ++i) {
            int slot;
            do {
                slot = Math.abs(this.random.nextInt()) % this.noteCount;
            } while (this.antiNoteKinds[slot] != -1);
            this.noteKinds[slot] = this.antiNoteKinds[slot] = (byte) (Math.abs(this.random.nextInt()) % GameCanvas.speedLevel);
        }
        // i continues from antiArrowTotal, so anti and normal notes together fill exactly
        // noteCount slots. With noteCount 0 neither loop runs and no modulo by zero happens.
        for (; i < this.noteCount; ++i) {
            int slot;
            do {
                slot = Math.abs(this.random.nextInt()) % this.noteCount;
            } while (this.noteKinds[slot] != -1);
            this.noteKinds[slot] = (byte) (Math.abs(this.random.nextInt()) % GameCanvas.speedLevel);
        }
        // Per-round state reset; judging and scrolling start again from the first note.
        this.allNotesHandled = false;
        this.noteTriggered = false;
        this.noteCursor = 0;
        this.antiArrowHits = 0;
        this.scrollIndex = 0;
        this.scrollOffset = 0;
        // Shift binds looser than minus, giving (320 - 25 * n) >> 1: 110 for four notes, which
        // centres them on the 320-pixel axis.
        this.noteStartX = 320 - 25 * (10 >= this.noteCount ? this.noteCount : 10) >> 1;
    }

    // 自动演示模式下的按键和判定
    private void autoJudge() {
        if (!this.allNotesHandled) {
            // stateTicks stays 0 during play, so this test passes every frame and one note is
            // taken per frame. Anti arrows always count as hit here.
            if (this.noteCursor < this.noteCount && this.stateTicks % 3 == 0) {
                if (this.antiArrowHits < this.antiArrowTotal && this.antiNoteKinds[this.noteCursor] >= 0) {
                    this.noteStates[this.noteCursor] = 0;
                    ++this.antiArrowHits;
                    ++this.noteCursor;
                    if (this.noteCursor >= this.noteCount) {
                        this.allNotesHandled = true;
                        return;
                    }
                } else {
                    this.noteStates[this.noteCursor] = 0;
                    ++this.noteCursor;
                    if (this.noteCursor >= this.noteCount) {
                        this.allNotesHandled = true;
                        return;
                    }
                }
            }
        } else if (this.canJudge && !this.noteTriggered && this.currentTime >= this.startTime + this.judgeWindowOffset) {
            this.noteTriggered = true;
            int roll = Math.abs(this.random.nextInt()) % 10000;
            if (this.isRemote && this.gameMode == 8) {
                if (roll < 4000) {
                    this.lastResult = 3;
                } else {
                    int pick = Math.abs(this.random.nextInt()) % 3;
                    this.lastResult = randomJudgements[pick];
                }
            } else if (this.isRemote && this.gameMode == 9) {
                if (roll < 1000) {
                    this.lastResult = 3;
                } else {
                    int pick = Math.abs(this.random.nextInt()) % 3;
                    this.lastResult = randomJudgements[pick];
                }
            }
            if (this.lastResult == 3) {
                this.registerMiss();
                this.effectType = 3;
                this.player1Avatar.walk();
            } else if (this.lastResult == 0) {
                ++this.badCount;
                this.scoreTotal[0] += 10 * this.noteCount;
                this.addFeedback(0);
                this.effectType = 0;
                this.player1Avatar.nextFrame();
            } else if (this.lastResult == 1) {
                ++this.goodCount;
                this.scoreTotal[0] += 20 * this.noteCount;
                this.addFeedback(0);
                this.effectType = 1;
                this.player1Avatar.nextFrame();
            } else if (this.lastResult == 2) {
                ++this.coolCount;
                this.scoreTotal[0] += 50 * this.noteCount;
                this.addFeedback(0);
                this.effectType = 2;
                this.player1Avatar.nextFrame();
            }
            // Same marker position formula as the manual press, so the rings land where the marker
            // is.
            this.progressY = 88 + (int) (144L * (this.currentTime - this.startTime) / this.beatInterval);
            this.finishJudge();
        }
    }

    /**
     * Closes the beat's judgement. A non-miss extends the combo and resets missCount. Then the
     * score text is refreshed, the next anti-arrow count is chosen, noteCount grows by one and the
     * next round is dealt. beatPending is set last, so the coming beat boundary reports no miss.
     */
    private void finishJudge() {
        this.canJudge = false;
        this.allNotesHandled = false;
        this.showJudgement = true;
        this.judgeFlashTicks = 0;
        if (this.lastResult >= 0 && this.lastResult != 3) {
            ++this.comboCount;
            if (this.comboCount > this.maxCombo) {
                this.maxCombo = this.comboCount;
            }
            this.comboText = new StringBuffer().append(this.comboCount).toString();
            this.showCombo = true;
            this.comboFlashTicks = 0;
            this.missCount = 0;
            // Odd combo counts re-queue a feedback one type lower than the current one, or bit
            // 0x10 when none is showing.
            if (this.comboCount % 2 == 1) {
                if (this.feedbackTypes[0] == 0) {
                    this.feedbackFlags[0] |= 0x10;
                } else if (this.feedbackTypes[0] < 5) {
                    this.feedbackFlags[0] |= 1 << this.feedbackTypes[0] - 1;
                }
                int feedback = this.takeFeedback(0);
                if (feedback != this.feedbackTypes[0]) {
                    this.leftFeedbackTicks = 0;
                    this.feedbackTypes[0] = feedback;
                    if (this.feedbackTypes[0] == 0) {
                        this.beatPhase = 0;
                    }
                }
            }
            if (this.comboCount % 10 == 0) {
                // Every tenth combo adds 50*(c/10 - 1) + 100*(c/10): 100 at 10, 250 at 20, 400 at
                // 30.
                this.scoreTotal[0] += 50 * (this.comboCount / 10 - 1) + 100 * (this.comboCount / 10);
                this.feedbackFlags[0] |= 0x10;
                this.leftFeedbackTicks = 0;
                this.feedbackTypes[0] = this.takeFeedback(0);
                if (this.feedbackTypes[0] == 0) {
                    this.beatPhase = 0;
                }
            }
        }
        this.scoreText = new StringBuffer().append(this.scoreTotal[0]).toString();
        // Local play earns anti arrows from the combo: at combo 6 the next round gets 2, capped at
        // its note count by generateNotes.
        if (!this.isRemote) {
            this.antiArrowTotal = 0;
            if (this.comboCount > 0 && this.comboCount % 3 == 0) {
                this.antiArrowTotal = this.comboCount / 3;
            }
        } else {
            // Network play reports score, round length, anti-arrow outcome (2 none, 0 failed, 1
            // all hit) and grade, then leaves later anti arrows to nextAntiArrows.
            BeatReport report = new BeatReport();
            report.setBeat(this.scoreTotal[0], this.noteCount, this.antiArrowTotal <= 0 ? 2 : this.antiArrowHits < this.antiArrowTotal ? 0 : 1, this.lastResult);
            Dance.getGameCanvas().sendMessage(report);
            System.out.println(new StringBuffer("本次反向箭头个数:")
                    .append("antiArrowNum=").append(this.antiArrowTotal).append("antiArrowIndex=").append(this.antiArrowHits)
                    .append("\n下次反向箭头个数:").append(this.nextAntiArrows).toString());
            System.out.println("自己的操作");
            System.out.println(new StringBuffer("\t积分:").append(this.scoreTotal[0]).toString());
            System.out.println(new StringBuffer("\t动作级别:").append(this.noteCount).toString());
            System.out.println(new StringBuffer("\t反向箭头:")
                    .append(this.antiArrowTotal <= 0 ? "OBRESULT_NON" : this.antiArrowHits < this.antiArrowTotal ? "OBRESULT_FAIL" : "OBRESULT_SUCCESS").toString());
            System.out.println(new StringBuffer("\t操作结果:")
                    .append(this.lastResult == 0 ? "BAD" : this.lastResult == 1 ? "GOOD" : this.lastResult == 2 ? "COOL" : "MISS").toString());
            this.antiArrowTotal = 0;
        }
        // Comes after the report, which sends the length of the round just judged, and before
        // generateNotes, which deals the longer round.
        ++this.noteCount;
        this.generateNotes();
        this.beatPending = true;
    }

    // 取出优先级最高的反馈标志并清除，返回反馈类型
    private int takeFeedback(int side) {
        // Priority runs through bits 2, 4, 8, 0x10 and 0x20, giving types 1..5. Only the returned
        // bit is cleared, so queued flags come out one per call.
        if ((this.feedbackFlags[side] & 2) != 0) {
            this.feedbackFlags[side] ^= 2;
            return 1;
        }
        if ((this.feedbackFlags[side] & 4) != 0) {
            this.feedbackFlags[side] ^= 4;
            return 2;
        }
        if ((this.feedbackFlags[side] & 8) != 0) {
            this.feedbackFlags[side] ^= 8;
            return 3;
        }
        if ((this.feedbackFlags[side] & 0x10) != 0) {
            this.feedbackFlags[side] ^= 0x10;
            return 4;
        }
        if ((this.feedbackFlags[side] & 0x20) != 0) {
            this.feedbackFlags[side] ^= 0x20;
            return 5;
        }
        return 0;
    }

    /**
     * Drops every image, sprite sheet, avatar and the world, empties screenStack and closes the
     * music player. Afterwards those fields are null, so the scene must not be painted or sent
     * events.
     */
    public final void release() {
        this.player1Avatar = null;
        this.player2Avatar = null;
        this.world = null;
        this.graphics3D = null;
        int i;
        for (i = this.beatImages.length - 1; i >= 0; --i) {
            this.beatImages[i] = null;
        }

        this.beatImages = null;

        for (i = this.trackImages.length - 1; i >= 0; --i) {
            this.trackImages[i] = null;
        }

        this.trackImages = null;
        this.progressMarker = null;
        this.highlightImage = null;
        this.hitEffectImage = null;
        this.scoreDigits = null;
        this.opponentDigits = null;
        if (this.resultImages != null) {
            for (i = this.resultImages.length - 1; i >= 0; --i) {
                this.resultImages[i] = null;
            }
        }

        this.resultImages = null;
        this.releaseSprites();
        this.releaseCountdown();
        this.scoreText = null;
        this.opponentScoreText = null;
        this.comboText = null;
        this.noteKinds = null;
        this.antiNoteKinds = null;
        this.random = null;
        this.screenStack.removeAllElements();
        this.screenStack = null;
        this.activeScreen = null;
        if (GameCanvas.musicPlayer != null) {
            GameCanvas.musicPlayer.close();
            GameCanvas.musicPlayer = null;
        }

        System.gc();
    }

    /**
     * The pushed screen becomes activeScreen: it receives events first and is painted over the
     * game, and updateFrame does not run while it is there.
     */
    private void pushScreen(BaseScreen screen) {
        this.screenStack.addElement(screen);
        this.activeScreen = screen;
    }

    /**
     * Removes the top screen and exposes the one below it, or none; an empty stack is left as it
     * is.
     */
    private void popScreen() {
        if (this.screenStack.size() > 0) {
            this.screenStack.removeElementAt(this.screenStack.size() - 1);
            if (this.screenStack.size() > 0) {
                this.activeScreen = (BaseScreen) this.screenStack.elementAt(this.screenStack.size() - 1);
            } else {
                this.activeScreen = null;
            }
        }

        System.gc();
    }

    /**
     * The items send 9998 resume, 9997 help and 9996 quit back through handleEvent. Music stops
     * while the menu is open, and resume restarts it.
     */
    public final void showMenu() {
        MenuScreen menu = new MenuScreen();
        menu.addItem(9998, "继续游戏");
        menu.addItem(9997, "帮助说明");
        menu.addItem(9996, "返回主菜单");
        this.pushScreen(menu);
        if (GameCanvas.musicOn != 0 && GameCanvas.musicPlayer != null && GameCanvas.musicPlayer.isPlaying()) {
            GameCanvas.musicPlayer.stop();
        }
    }
}
