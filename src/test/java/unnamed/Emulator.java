package unnamed;

import javax.microedition.lcdui.Displayable;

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

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses and releases a key on the phone's keypad (game key codes as GameCanvas reads them). */
    public static void key(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(200);
    }

    public static BaseScreen top() {
        return GameCanvas.screenStack.isEmpty() ? null : (BaseScreen) GameCanvas.screenStack.lastElement();
    }

    /** Moves a choice dialog's cursor down to the item that posts the given command, then presses fire. */
    public static void choose(int command) throws Exception {
        waitForTop(CountdownChoiceScreen.class);
        CountdownChoiceScreen dialog = (CountdownChoiceScreen) top();
        for (int i = 0; i < dialog.itemCount && dialog.items[dialog.selectedIndex].userId != command; i++) {
            key(DOWN);
        }
        if (dialog.items[dialog.selectedIndex].userId != command) {
            throw new AssertionError("no item " + command + " in the dialog");
        }
        key(FIRE);
    }

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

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
                return type.isInstance(top());
            }
        });
    }
}
