/*
 * Runs the main menu: eight entries, each drawn from GameCanvas.digitImages at a fixed spot, while
 * the selected entry's text sprite slides in from the nearer screen edge to its target and wobbles
 * before it settles. Type 2 key events either move a cursor over eight slots, where cursorOrder
 * maps each slot to an entry, or pick an entry directly; updateAnimation, run from each paint,
 * carries out the move, and a pick posts a confirm when its slide ends. Confirm posts an event for
 * the chosen entry or pushes a sub-screen onto screenStack; while a sub-screen is on the stack, it
 * gets events first and is painted instead of the menu. Type 5 events with the ids given to
 * sub-screen items change account, network, sound and help state kept in static fields of
 * GameCanvas and SocketClient.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class MainMenuScreen extends BaseScreen {
    /**
     * Slot 0 to 7 in the cursor layout; every move and pick leaves selectedItem ==
     * cursorOrder[cursorIndex].
     */
    public int cursorIndex;
    /**
     * Entry 0 to 7; indexes drawPositions, targetPositions, digitImages and the sprite frames, and
     * chooses the action on confirm.
     */
    public int selectedItem;
    /**
     * Signed x change per frame of the sliding sprite; the sign gives the direction and the size
     * grows by one each frame.
     */
    public int slideStep = 21;
    /**
     * Top of screenStack, or null when the menu itself is showing.
     */
    public BaseScreen activeScreen;
    /**
     * One shared instance, so its enabled and disabled items persist across pushes.
     */
    public static MenuScreen settingsMenu;
    public Vector screenStack;
    public Dance midlet;

    public int[][] drawPositions;
    /**
     * Resting point of each entry's sprite: y is used as is for the whole slide, x is where the
     * slide stops, and an x above 120 makes the slide start from the right edge.
     */
    public int[][] targetPositions;
    public SpriteSheet menuSprites;
    /**
     * Current sprite position; both zero means no sprite is drawn and the next move must set up a
     * fresh slide.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Slot to entry, e.g. slot 1 holds entry 4.
     */
    public int[] cursorOrder;

    /**
     * At most one direction flag is ever set, because handleEvent sets one only when all are
     * clear. movingUp starts true, so the first frames run a move that, from slot 0, stays there
     * and slides in entry 0.
     */
    public boolean movingUp;
    public boolean movingDown;
    public boolean movingLeft;
    public boolean movingRight;
    /**
     * Set by a direct pick; when the slide and wobble finish, updateAnimation clears it and posts
     * the confirm (2, 17).
     */
    public boolean actionPending;
    public boolean animating;
    /**
     * Wobble frame count; frames 1 to 4 jiggle the sprite and frame 5 ends the move.
     */
    public int animFrame;

    public static MidiPlayer keySound;

    /**
     * Labels indexed by GameCanvas.musicOn and sfxOn, which cycle through 0 to 3.
     */
    public static final String[] levelNames = {"\u5173", "\u4f4e", "\u4e2d", "\u9ad8"};

    // Main menu one-time setup (static initializer)
    static {
        settingsMenu = new MenuScreen();
        // This is read once at class load, so GameCanvas.background must already be loaded
        // when this class is first used.
        settingsMenu.background = GameCanvas.background;
        settingsMenu.addItem(1012, "\u4e45\u6e38\u7528\u6237\u767b\u5f55");
        settingsMenu.addItem(1001, "\u91cd\u65b0\u767b\u5f55");
        settingsMenu.addItem(1002, "\u6ce8\u518c");
        settingsMenu.addItem(1003, "\u4fee\u6539\u6635\u79f0");
        settingsMenu.addItem(1004, "\u4fee\u6539\u5bc6\u7801");
        settingsMenu.addItem(1005, "\u6ce8\u9500\u7528\u6237");
        settingsMenu.addItem(1006, "\u97f3\u6548");
        settingsMenu.addItem(1007, "\u5e2e\u52a9");
        settingsMenu.addItem(1008, "\u8fd4\u56de");
        // Items 3, 4 and 5 start disabled; the 1001, 1002 and offline 1005 paths disable the same
        // three again.
        settingsMenu.disableItem(3);
        settingsMenu.disableItem(4);
        settingsMenu.disableItem(5);
    }

    public MainMenuScreen(Dance dance) {
        drawPositions = new int[][]{
            {49, 147}, {66, 19}, {162, 91}, {157, 187},
            {0, 94}, {137, 139}, {0, 168}, {76, 258}
        };
        targetPositions = new int[][]{
            {72, 190}, {98, 129}, {178, 145}, {180, 260},
            {21, 146}, {134, 190}, {12, 262}, {99, 304}
        };
        // Inverse checks: each direct pick in handleEvent sets a slot whose entry here equals the
        // picked item.
        cursorOrder = new int[]{0, 4, 1, 2, 5, 3, 7, 6};
        screenStack = new Vector();
        midlet = dance;
        setLeftButton(100, null);
        setRightButton(100, null);
        offsetX = 0;
        offsetY = 0;
        movingUp = true;
        animating = false;
        animFrame = 0;
    }

    /**
     * Loads what the menu's paint needs: the digit images, and eight 54 by 16 frames stacked
     * vertically in the menuText image, so frame i starts at y = 16 * i and frame index equals
     * selectedItem. pushScreen and popScreen call this on the screen that becomes active.
     */
    public final void onHide() {
        GameCanvas.loadDigitImages();
        menuSprites = new SpriteSheet(ByteUtil.loadImage("menuText"), 8);
        for (int i = 0; i < 8; i++) {
            menuSprites.addSprite(0, 16 * i, 54, 16);
        }
    }

    /**
     * Starts keySound when it exists and is not playing. Every handled key press calls this.
     */
    private static void playKeySound() {
        if (keySound != null && !keySound.isPlaying()) {
            keySound.start();
        }
    }

    public final boolean handleEvent(UiEvent event) {
        // A sub-screen gets the first chance at every event; only what it does not consume falls
        // through to the menu.
        if (screenStack.size() > 0 && activeScreen != null && activeScreen.handleEvent(event)) {
            return true;
        }

        // Keys 2..9 pick an item directly, move the cursor to its slot and set actionPending. The
        // slide then plays and posts a confirm (2, 17) when it ends. Picks are ignored while any
        // move or action is in progress.
        if (event.type == 2) {
            // In each pick below, offsets are zeroed so that updateAnimation sets up a new slide;
            // the key sound plays even when the key is ignored.
            switch (event.code) {
                case 2:
                    // Key 2 picks entry 1 at slot 2, matching cursorOrder[2] == 1.
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 1;
                        cursorIndex = 2;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 3:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 4;
                        cursorIndex = 1;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 4:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 2;
                        cursorIndex = 3;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 5:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 0;
                        cursorIndex = 0;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 6:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 5;
                        cursorIndex = 4;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 7:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 6;
                        cursorIndex = 7;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 8:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        selectedItem = 3;
                        cursorIndex = 5;
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                    }
                    playKeySound();
                    break;
                case 9:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        offsetY = 0;
                        offsetX = 0;
                        actionPending = true;
                        selectedItem = 7;
                        cursorIndex = 6;
                    }
                    playKeySound();
                    break;
                // Codes 13 to 16 set the left, right, up or down flag; the cursor moves on the
                // next paint, not here.
                case 13:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        movingLeft = true;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    playKeySound();
                    break;
                case 14:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        movingRight = true;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    playKeySound();
                    break;
                case 15:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        movingUp = true;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    playKeySound();
                    break;
                case 16:
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        movingDown = true;
                        offsetY = 0;
                        offsetX = 0;
                    }
                    playKeySound();
                    break;
                // Also receives the confirm that updateAnimation posts after a pick; by then every
                // flag has been cleared, so the idle check passes.
                case 17:
                    playKeySound();
                    // startup runs on each confirm while recordsPending is set, even when the menu
                    // is busy.
                    if (GameCanvas.recordsPending) {
                        GameCanvas.startup();
                    }
                    if (!movingUp && !movingDown && !movingLeft && !movingRight && !actionPending) {
                        switch (selectedItem) {
                            case 0:
                                // Entry 0 posts (5, 101); entries 1 to 5 post (5, 110) with an
                                // Integer data value; entry 6 opens settingsMenu; entry 7 opens a
                                // two-item dialog whose second item uses id 1008, which pops it
                                // again below.
                                BaseScreen.postEvent(5, 101);
                                break;
                            case 1:
                                BaseScreen.postEventWithData(5, 110, new Integer(16));
                                break;
                            case 2:
                                BaseScreen.postEventWithData(5, 110, new Integer(17));
                                break;
                            case 3:
                                BaseScreen.postEventWithData(5, 110, new Integer(19));
                                break;
                            case 4:
                                BaseScreen.postEventWithData(5, 110, new Integer(20));
                                break;
                            case 5:
                                BaseScreen.postEventWithData(5, 110, new Integer(21));
                                break;
                            case 6:
                                pushScreen(settingsMenu);
                                break;
                            case 7:
                                CountdownChoiceScreen exitDialog = new CountdownChoiceScreen(192);
                                exitDialog.background = GameCanvas.background;
                                exitDialog.setPages("\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f");
                                exitDialog.addItem(114, "\u786e\u5b9a");
                                exitDialog.addItem(1008, "\u53d6\u6d88");
                                pushScreen(exitDialog);
                                break;
                        }
                    }
                    break;
                // Unhandled key codes return false so that the caller can pass them on.
                default:
                    return false;
            }
            return true;
        }

        // Type 4 events are consumed with no action.
        if (event.type == 4) {
            return true;
        }

        if (event.type == 5) {
            switch (event.code) {
                // Unloads digit images, switches the midlet to screen 1 and pops the settings
                // menu. saveProgress is called while accountType is 0; both branches leave it at 1
                // afterwards, and an online session is also closed first.
                case 1001:
                    GameCanvas.unloadDigitImages();
                    midlet.showScreen(1);
                    popScreen();
                    GameCanvas.accountType = 0;
                    GameCanvas.saveProgress();
                    if (SocketClient.online) {
                        GameCanvas.accountType = 1;
                        GameCanvas.connected = false;
                        SocketClient.online = false;
                        GameCanvas.network.setAddress(SocketClient.mainAddress);
                        GameCanvas.network.disconnect();
                        settingsMenu.disableItem(3);
                        settingsMenu.disableItem(4);
                        settingsMenu.disableItem(5);
                    }
                    GameCanvas.accountType = 1;
                    GameCanvas.loginState = 2;
                    break;
                // 1008 comes from Back items, the exit dialog and the help box buttons; 1009 from
                // the sound menu. Each closes only the top screen.
                case 1008:
                case 1009:
                    popScreen();
                    System.gc();
                    break;
                // The new screen goes onto GameCanvas's own stack, not screenStack; the connection
                // is then dropped and the three items disabled.
                case 1002:
                    popScreen();
                    ProfileScreen regScreen = new ProfileScreen(midlet, (byte) 1);
                    regScreen.background = GameCanvas.background;
                    GameCanvas.pushScreen(regScreen);
                    GameCanvas.accountType = 1;
                    GameCanvas.loginState = 2;
                    GameCanvas.saveProgress();
                    GameCanvas.connected = false;
                    SocketClient.online = false;
                    GameCanvas.pendingRetry = false;
                    GameCanvas.reconnecting = false;
                    GameCanvas.network.setAddress(SocketClient.mainAddress);
                    GameCanvas.network.disconnect();
                    settingsMenu.disableItem(3);
                    settingsMenu.disableItem(4);
                    settingsMenu.disableItem(5);
                    break;
                // Opens the second ProfileScreen mode, prefilled with the current values held in
                // Dance.
                case 1003:
                    popScreen();
                    ProfileScreen nameScreen = new ProfileScreen(midlet, (byte) 3);
                    nameScreen.setValues(Dance.titleText, Dance.password, Dance.gender, null, null, null);
                    nameScreen.background = GameCanvas.background;
                    GameCanvas.pushScreen(nameScreen);
                    break;
                case 1004:
                    GameCanvas.unloadDigitImages();
                    midlet.showScreen(3);
                    popScreen();
                    break;
                // Online, a logout message is sent for whichever server flag is set, and nothing
                // is sent if neither is set. Offline, the local account fields are reset and both
                // records are saved.
                case 1005:
                    popScreen();
                    if (SocketClient.online) {
                        if (SocketClient.mainServer) {
                            MainLogoutRequest logout = new MainLogoutRequest();
                            Dance.getGameCanvas().sendMessage(logout);
                        } else if (SocketClient.altServer) {
                            LogoutRequest logout = new LogoutRequest();
                            Dance.getGameCanvas().sendMessage(logout);
                        }
                    } else {
                        GameCanvas.accountType = 0;
                        GameCanvas.loginState = 0;
                        GameCanvas.saveProgress();
                        GameCanvas.startStage = 0;
                        GameCanvas.phoneBound = 0;
                        GameCanvas.saveMainRecord();
                        settingsMenu.disableItem(3);
                        settingsMenu.disableItem(4);
                        settingsMenu.disableItem(5);
                    }
                    break;
                // The sound menu is pushed, so it becomes activeScreen; the 1010 and 1011 cases
                // below cast activeScreen to MenuScreen and rely on this.
                case 1006:
                    MenuScreen soundMenu = new MenuScreen();
                    soundMenu.setTitle("\u58f0\u97f3\u8bbe\u7f6e");
                    soundMenu.background = GameCanvas.background;
                    soundMenu.addItem(1010, new StringBuffer("\u80cc\u666f\u4e50:[").append(levelNames[GameCanvas.musicOn]).append("]").toString());
                    soundMenu.addItem(1011, new StringBuffer("\u6548\u679c\u97f3:[").append(levelNames[GameCanvas.sfxOn]).append("]").toString());
                    soundMenu.addItem(1009, "\u8fd4\u56de");
                    pushScreen(soundMenu);
                    break;
                case 1007:
                    // The help text is read from the resource "/s" as UTF-8; any failure leaves it
                    // empty, so an empty box is shown instead of an error.
                    TextScrollBox infoBox = new TextScrollBox();
                    infoBox.setSize(240, 320);
                    infoBox.setText("\u5e2e\u52a9");
                    infoBox.mode = 4;
                    String infoText = "";
                    try {
                        infoText = new String(ByteUtil.readResource("/s", 0), "UTF-8");
                    } catch (Exception e) {
                    }
                    infoBox.wrapText(infoText);
                    infoBox.background = GameCanvas.background;
                    infoBox.setRightButton(1008, null);
                    infoBox.setLeftButton(1008, null);
                    pushScreen(infoBox);
                    break;
                case 1010:
                    // Cycles 0, 1, 2, 3 and back to 0, then relabels item 0 of the open sound menu
                    // in place.
                    GameCanvas.musicOn = (GameCanvas.musicOn + 1) % 4;
                    ((MenuScreen) activeScreen).setItemLabel(0, new StringBuffer("\u80cc\u666f\u4e50:[").append(levelNames[GameCanvas.musicOn]).append("]").toString());
                    break;
                case 1011:
                    GameCanvas.sfxOn = (GameCanvas.sfxOn + 1) % 4;
                    ((MenuScreen) activeScreen).setItemLabel(1, new StringBuffer("\u6548\u679c\u97f3:[").append(levelNames[GameCanvas.sfxOn]).append("]").toString());
                    break;
                // Posts (5, 133) before closing the settings menu; the event is queued, not
                // handled here.
                case 1012:
                    BaseScreen.postEvent(5, 133);
                    popScreen();
                    System.gc();
                    break;
                default:
                    return false;
            }
            return true;
        }

        if (event.type == 6) {
            return false;
        }
        return false;
    }

    /**
     * Runs the screen's onHide to load its resources before it becomes the top of the stack; the
     * static settingsMenu is reused each time.
     */
    private void pushScreen(BaseScreen screen) {
        activeScreen = screen;
        if (activeScreen != null) {
            activeScreen.onHide();
        }
        screenStack.addElement(screen);
    }

    /**
     * Returns false on an empty stack. The new top runs onHide again, e.g. popping [settings,
     * sound] leaves [settings] and reloads settings. When the stack empties, activeScreen is null
     * and paint shows the menu again.
     */
    private boolean popScreen() {
        if (screenStack.size() > 0) {
            screenStack.removeElementAt(screenStack.size() - 1);
            if (screenStack.size() > 0) {
                activeScreen = (BaseScreen) screenStack.elementAt(screenStack.size() - 1);
            } else {
                activeScreen = null;
            }
            if (activeScreen != null) {
                activeScreen.onHide();
            }
            return true;
        }
        return false;
    }

    /**
     * Two phases per move. Slide: set up once while the offsets are zero, then offsetX grows each
     * frame until it reaches the target x. Wobble: animFrame counts 1 to 4, putting the sprite at
     * target + 1, target, target - 1 and target; at frame 5 the flags clear and a pending pick
     * posts its confirm.
     */
    private void updateAnimation() {
        if (animating) {
            animFrame++;
            if (animFrame > 2) {
                offsetX = targetPositions[selectedItem][0] - animFrame % 2;
            } else {
                offsetX = animFrame % 2 + targetPositions[selectedItem][0];
            }
            if (animFrame > 4) {
                movingUp = false;
                movingDown = false;
                movingLeft = false;
                movingRight = false;
                if (actionPending) {
                    actionPending = false;
                    BaseScreen.postEvent(2, 17);
                }
                animFrame = 0;
                animating = false;
                return;
            }
        } else if (movingUp || movingDown || movingLeft || movingRight || actionPending) {
            // handleEvent zeroes both offsets, so this setup runs once per move; afterwards
            // offsetY holds a target y, which is nonzero for every entry, so the setup does not
            // repeat mid-slide.
            if (offsetX == 0 && offsetY == 0) {
                if (movingUp) {
                    // Up moves the cursor between fixed pairs of slots and leaves the others in
                    // place, e.g. slot 3 goes to slot 2 and selects entry cursorOrder[2] = 1.
                    if (cursorIndex == 3) {
                        cursorIndex = 2;
                    } else if (cursorIndex == 4) {
                        cursorIndex = 0;
                    } else if (cursorIndex == 5) {
                        cursorIndex = 6;
                    } else if (cursorIndex == 2) {
                        cursorIndex = 1;
                    } else if (cursorIndex == 6) {
                        cursorIndex = 7;
                    }
                    selectedItem = cursorOrder[cursorIndex];
                } else if (movingDown) {
                    if (cursorIndex == 1) {
                        cursorIndex = 2;
                    } else if (cursorIndex == 0) {
                        cursorIndex = 4;
                    } else if (cursorIndex == 7) {
                        cursorIndex = 6;
                    } else if (cursorIndex == 2) {
                        cursorIndex = 3;
                    } else if (cursorIndex == 6) {
                        cursorIndex = 5;
                    }
                    selectedItem = cursorOrder[cursorIndex];
                } else if (movingLeft) {
                    // Left from slot 0 goes to slot 1 (entry 4); slot 2 stays where it is, and
                    // slot 7 wraps to slot 0.
                    if (cursorIndex == 0) {
                        cursorIndex = 1;
                    } else if (cursorIndex == 1) {
                        cursorIndex = 2;
                    } else if (cursorIndex == 2) {
                        cursorIndex = 2;
                    } else if (cursorIndex == 3) {
                        cursorIndex = 2;
                    } else if (cursorIndex == 4) {
                        cursorIndex = 3;
                    } else if (cursorIndex == 5) {
                        cursorIndex = 4;
                    } else if (cursorIndex == 6) {
                        cursorIndex = 7;
                    } else if (cursorIndex == 7) {
                        cursorIndex = 0;
                    }
                    selectedItem = cursorOrder[cursorIndex];
                } else if (movingRight) {
                    // Right from slot 1 returns to slot 0; slot 6 stays, and slot 7 goes back to
                    // slot 6.
                    if (cursorIndex == 0) {
                        cursorIndex = 7;
                    } else if (cursorIndex == 1) {
                        cursorIndex = 0;
                    } else if (cursorIndex == 2) {
                        cursorIndex = 3;
                    } else if (cursorIndex == 3) {
                        cursorIndex = 4;
                    } else if (cursorIndex == 4) {
                        cursorIndex = 5;
                    } else if (cursorIndex == 5) {
                        cursorIndex = 6;
                    } else if (cursorIndex == 6) {
                        cursorIndex = 6;
                    } else if (cursorIndex == 7) {
                        cursorIndex = 6;
                    }
                    selectedItem = cursorOrder[cursorIndex];
                }
                // The slide starts at the screen edge nearer the target: at 240 and moving left
                // for targets right of centre, otherwise at 0 and moving right.
                if (targetPositions[selectedItem][0] > 120) {
                    slideStep = -4;
                    offsetX = 240;
                } else {
                    slideStep = 4;
                    offsetX = 0;
                }
                offsetY = targetPositions[selectedItem][1];
            }
            // The step grows before it is applied, e.g. for target x 72 offsetX goes 5, 11, 18,
            // 26, 35, 45, 56, 68, then 81, which is clamped to 72 and starts the wobble.
            if (slideStep > 0) {
                slideStep++;
            } else {
                slideStep--;
            }
            offsetX += slideStep;
            if (offsetX <= targetPositions[selectedItem][0] && slideStep < 0) {
                offsetX = targetPositions[selectedItem][0];
                animating = true;
                return;
            }
            if (offsetX >= targetPositions[selectedItem][0] && slideStep > 0) {
                offsetX = targetPositions[selectedItem][0];
                animating = true;
                return;
            }
        }
    }

    public final void paint(Graphics g) {
        // The menu draws itself only with no sub-screen; otherwise the top screen paints, and the
        // menu animation stays paused.
        if (screenStack.size() <= 0 || activeScreen == null) {
            GameCanvas.loadDigitImages();
            if (GameCanvas.background != null) {
                g.drawImage(GameCanvas.background, 0, 0, 20);
            }
            // Only the selected entry's image is drawn, at its fixed position.
            g.drawImage(GameCanvas.digitImages[selectedItem], drawPositions[selectedItem][0], drawPositions[selectedItem][1], 20);
            if (!(offsetX == 0 && offsetY == 0)) {
                menuSprites.drawSprite(g, selectedItem, offsetX, offsetY);
            }
            // Animation is advanced after drawing, so the changes show on the next frame.
            updateAnimation();
        } else {
            activeScreen.paint(g);
        }
    }

    /**
     * Drops the sprite sheet; onHide must run again before the menu is painted.
     */
    public final void release() {
        GameCanvas.unloadTileImages();
        menuSprites = null;
        System.gc();
    }
}
