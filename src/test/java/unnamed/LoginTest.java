/*
 * Runs the login flow as five tests in name order, each starting from the screen the one before
 * left open. t1, t3 and t4 end on the account form in mode 1, and t2, t4 and t5 pick it up again
 * through Emulator.current(). The class setup starts the emulator once at the main menu and
 * registers alice with password pw1. t4 stops the emulated servers and nothing restarts them, so
 * t5's login has no server to reach.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The login form (71 -> 72 -> 79/80 -> 37/38 -> 513/514), its mistakes, a dropped connection
 * (10003 -> 重新登录), reset or closed by the server, and a server that cannot be reached (10004).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
    }

    @Test
    public void t1EmptyNameAndWrongPasswordAreRefused() throws Exception {
        // Setting 1001 opens the account form; only the password is filled, so OK with an empty
        // name shows an Alert instead of a dialog.
        Emulator.setting(1001);
        AccountForm form = (AccountForm) Emulator.waitForForm(AccountForm.class);
        form.passwordField.setString("pw1");
        Panels.command(form.okCommand, form);
        assertTrue(Emulator.current() instanceof Alert);
        Panels.submit(form, "alice", "bad");
        Panels.waitForDialog("抱歉，因为密码错误，登录失败。");
        // Choosing 102 on the wrong-password dialog returns to the account form, left open for t2.
        Emulator.choose(102);
        assertEquals(1, ((AccountForm) Emulator.waitForForm(AccountForm.class)).mode);
    }

    @Test
    public void t2LoginEnablesTheMenuAndSavesTheAccount() throws Exception {
        AccountForm form = (AccountForm) Emulator.current();
        Panels.command(form.cancelCommand, form);
        Emulator.waitForTop(MainMenuScreen.class);
        Emulator.login("alice", "pw1");
        // The stored account carries type 1 with the name and password that logged in.
        assertEquals("1:alice:pw1", AccountTest.savedAccount());
        // Logging in hides settings item 3 and shows items 4 and 5; t3 checks that item 4 hides
        // again after the drop.
        assertFalse(MainMenuScreen.settingsMenu.items[3].visible);
        assertTrue(MainMenuScreen.settingsMenu.items[4].visible);
        assertTrue(MainMenuScreen.settingsMenu.items[5].visible);
    }

    @Test
    public void t3ADroppedConnectionOffersToLogInAgain() throws Exception {
        Emulator.openFromMainMenu('1', MainScreen.class);
        Emulator.servers.drop("alice");
        // Choosing 131 on the dropped-connection dialog reopens the form in mode 1 and resets
        // loginState to 0.
        Emulator.choose(131);
        assertEquals(1, ((AccountForm) Emulator.waitForForm(AccountForm.class)).mode);
        assertEquals(0, GameCanvas.loginState);
        assertFalse(MainMenuScreen.settingsMenu.items[4].visible);
    }

    @Test
    public void t4AServerThatClosesTheConnectionIsNoticed() throws Exception {
        AccountForm form = (AccountForm) Emulator.current();
        Panels.command(form.cancelCommand, form);
        Emulator.waitForTop(MainMenuScreen.class);
        Emulator.login("alice", "pw1");
        Emulator.openFromMainMenu('1', MainScreen.class);
        Emulator.servers.stop(); // every connection is closed cleanly (FIN), not reset
        assertTrue(Emulator.hasItem(Panels.waitForDialog("与服务器断开连接！"), 125));
        Emulator.choose(131);
        assertEquals(1, ((AccountForm) Emulator.waitForForm(AccountForm.class)).mode);
    }

    @Test
    public void t5AServerThatCannotBeReachedIsReported() throws Exception {
        // The servers stopped in t4 are still down, so this submit cannot connect.
        Panels.submit((AccountForm) Emulator.current(), "alice", "pw1");
        Panels.waitForDialog("无法连接到服务器");
    }
}
