package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import midlet.Dance;

/** Starts the MIDlet in MicroEmulator as the README does (headless, memory record store) and drives it by keys. */
public final class Emulator {
    private static boolean started;
    /** The stand-in login, game and HTTP servers, on free loopback ports. */
    public static standin.StandIn servers;

    private Emulator() {
    }

    /**
     * Starts the stand-in servers and midlet.Dance (pointed at them) once per JVM, and waits until the splash hands
     * over to the game canvas.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        servers = standin.StandIn.start(0, 0, 0);
        System.setProperty("dance.server", "127.0.0.1:" + servers.loginPort());
        System.setProperty("dance.proxy", "127.0.0.1:" + servers.httpPort());
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                "midlet.Dance"});
        waitFor("the splash", new Condition() {
            public boolean met() {
                return current() instanceof SplashCanvas && !((SplashCanvas) current()).showingSplash
                        && !((SplashCanvas) current()).showingLogo;
            }
        });
        key(FIRE);
        waitFor("the game canvas", new Condition() {
            public boolean met() {
                return current() == Dance.getGameCanvas();
            }
        });
    }

    /** Starts a phone that has already played the tutorial and sent its startup SMS, so the main menu comes up at once. */
    public static void startAtMainMenu() throws Exception {
        GameCanvas.startStage = 1;
        GameCanvas.sendFlag = 1;
        start();
        waitForTop(MainMenuScreen.class);
        waitForMenuAtRest();
    }

    /** Starts at the main menu and logs in as a new account of the stand-in. */
    public static void startLoggedIn(String name, String pwd) throws Exception {
        startAtMainMenu();
        servers.addAccount(name, pwd);
        login(name, pwd);
    }

    /** Whether no caption of the main menu slides or wobbles, so the menu takes the next key. */
    static boolean atRest(MainMenuScreen menu) {
        return !GameCanvas.transitionActive && !menu.movingUp && !menu.movingDown && !menu.movingLeft
                && !menu.movingRight && !menu.actionPending && !menu.animating;
    }

    public static void waitForMenuAtRest() throws Exception {
        waitFor("the main menu at rest", new Condition() {
            public boolean met() {
                return atRest((MainMenuScreen) top());
            }
        });
    }

    /** From the main menu: presses a digit key and waits for the screen it opens, which it returns. */
    public static BaseScreen openFromMainMenu(int key, Class screen) throws Exception {
        key(key);
        waitForTop(screen);
        return top();
    }

    /** 返回 (right soft key) on a screen opened from the main menu, and waits for the main menu. */
    public static void backToMainMenu() throws Exception {
        key(RIGHT_SOFT);
        waitForTop(MainMenuScreen.class);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses and releases a key on the phone's keypad (game key codes as GameCanvas reads them). */
    public static void key(int keyCode) throws InterruptedException {
        tap(keyCode);
        Thread.sleep(200);
    }

    /** A key press without key()'s pause, for the dance, where the beat leaves little time. */
    public static void tap(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    public static BaseScreen top() {
        return GameCanvas.screenStack.isEmpty() ? null : (BaseScreen) GameCanvas.screenStack.lastElement();
    }

    /** Moves a choice dialog's cursor down to the item that posts the given command, then presses fire. */
    public static void choose(final int command) throws Exception {
        waitFor("a dialog with item " + command, new Condition() {
            public boolean met() {
                return top() instanceof CountdownChoiceScreen && hasItem((CountdownChoiceScreen) top(), command);
            }
        });
        Panels.pick((CountdownChoiceScreen) top(), command);
    }

    static boolean hasItem(CountdownChoiceScreen dialog, int command) {
        for (int i = 0; i < dialog.itemCount; i++) {
            if (dialog.items[i].userId == command) {
                return true;
            }
        }
        return false;
    }

    /** From the main menu, opens settings (key 6) and picks the item that posts the given command (1001..1012). */
    public static void setting(int command) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ((MainMenuScreen) top()).activeScreen != MainMenuScreen.settingsMenu; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the settings menu");
            }
            key('6');
        }
        Panels.pick(MainMenuScreen.settingsMenu, command);
    }

    /** Logs in as a user does (settings 重新登录, the login form, the first server) and waits until the game server took it; a phone-number prompt is answered 以后再说 (157). */
    public static void login(String name, String pwd) throws Exception {
        setting(1001);
        Panels.submit((AccountForm) waitForForm(AccountForm.class), name, pwd);
        choose(163);
        waitLoggedIn();
        if (top() instanceof CountdownChoiceScreen && hasItem((CountdownChoiceScreen) top(), 156)) {
            choose(157);
        }
    }

    public static void waitLoggedIn() throws Exception {
        waitFor("the game server's 514", new Condition() {
            public boolean met() {
                synchronized (BaseScreen.eventQueue) { // the handler has run to its end
                    return GameCanvas.loginState == 1 && SocketClient.altServer;
                }
            }
        });
    }

    /** Record id of the game's record store DP13. */
    public static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("DP13", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** Keys that answer each arrow kind 0..7, as DanceGameScene and the tutorial DanceScene read them. */
    public static final int[] ARROW_KEYS = {'2', '4', '6', '8', '1', '3', '7', '9'};

    public interface Condition {
        boolean met() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static void waitForTop(final Class type) throws Exception {
        waitFor(type.getName(), new Condition() {
            public boolean met() {
                synchronized (BaseScreen.eventQueue) { // the screen is pushed and built by then
                    return type.isInstance(top());
                }
            }
        });
    }

    /** Waits until the display shows a screen of the given type (a form, an alert, or the game canvas), and returns it. */
    public static Displayable waitForForm(final Class type) throws Exception {
        waitFor(type.getName(), new Condition() {
            public boolean met() {
                return type.isInstance(current());
            }
        });
        return current();
    }
}
