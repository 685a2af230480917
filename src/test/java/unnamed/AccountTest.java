/*
 * Drives one emulated phone through account flows as JUnit tests that share state. The emulator
 * starts once, and NAME_ASCENDING runs t1..t9 in order. Each test depends on what the earlier ones
 * left behind, such as the phone bound in t2 or the nickname and password changed in t3 and t4.
 * Emulator and Panels helpers press keys and wait for screens and dialogs, and savedAccount reads
 * the stored account back from record 1 to check what was persisted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import midlet.Dance;

/**
 * The account jobs on one phone, in the order a player meets them: quick entry (a guest account),
 * binding a phone, changing the nickname and the password, being kicked by a second login and
 * logging in again with the saved account, deregistering, registering, and the SSO portal login.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void start() throws Exception {
        // This runs once for the whole class, so each test continues from the screen and login
        // state the previous one ended on.
        Emulator.startAtMainMenu();
    }

    /** Record 1 of the record store as "accountType:name:password". */
    static String savedAccount() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Emulator.record(1)));
        // The fields before the type are read only to move past them, so their order must match
        // how record 1 is laid out.
        in.readByte();
        in.readUTF();
        in.readInt();
        in.readUTF();
        int type = in.readByte();
        // For example, type 1 with name newnick and password newpw gives "1:newnick:newpw", and
        // type 0 gives just "0".
        return type > 0 ? type + ":" + in.readUTF() + ":" + in.readUTF() : String.valueOf(type);
    }

    /** The form of the given mode (AccountForm) that the game shows next. */
    static AccountForm waitForMode(final int mode) throws Exception {
        // Polls until the current displayable is an AccountForm whose mode equals the final
        // parameter, then returns that form.
        Emulator.waitFor("the form of mode " + mode, new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() instanceof AccountForm && ((AccountForm) Emulator.current()).mode == mode;
            }
        });
        return (AccountForm) Emulator.current();
    }

    @Test
    public void t1QuickEntryLogsInWithAGuestAccount() throws Exception {
        Emulator.key('1');
        Emulator.choose(115);
        Panels.waitForDialog("系统自动分配临时帐号");
        Emulator.key(Emulator.FIRE);
        Emulator.choose(163);
        Emulator.waitLoggedIn();
        // The assigned name starts with guest, and the saved record must hold type 1 with that
        // name and the session password.
        assertTrue(Dance.titleText.startsWith("guest"));
        assertEquals("1:" + Dance.titleText + ":" + Dance.password, savedAccount());
        assertTrue(MainMenuScreen.settingsMenu.items[3].visible);
    }

    @Test
    public void t2BindAPhoneNumberAfterANonDigitOne() throws Exception {
        Emulator.choose(156);
        // A number containing letters must raise an Alert. The same box is then corrected and
        // submitted with its OK command.
        TextInputBox box = Panels.type("1380000abc");
        assertTrue(Emulator.current() instanceof Alert);
        box.setString("13800000000");
        Panels.command(box.okCommand, box);
        Emulator.waitForForm(GameCanvas.class);
        Emulator.waitForTop(MainScreen.class); // bound: the next login asks no more (t6)
    }

    @Test
    public void t3ChangeNicknameRefusesATakenOne() throws Exception {
        // The name taken is registered on the test server, so the first rename here fails, and so
        // does the first registration in t8.
        Emulator.servers.addAccount("taken", "pw");
        Emulator.backToMainMenu();
        Emulator.setting(1003);
        Emulator.waitForTop(ProfileScreen.class);
        type("taken");
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.waitForDialog("用户已存在");
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(ProfileScreen.class);
        type("newnick");
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.waitForDialog("修改成功");
        assertEquals("newnick", Dance.titleText);
        // The saved record follows the rename and keeps the guest password from t1.
        assertEquals("1:newnick:" + Dance.password, savedAccount());
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void t4ChangePasswordAfterAWrongOldOne() throws Exception {
        Emulator.setting(1004);
        AccountForm form = (AccountForm) Emulator.waitForForm(AccountForm.class);
        assertEquals(3, form.mode);
        // A wrong old password leads to a retry form of mode 4 instead of a success dialog.
        Panels.submit(form, "wrong", "newpw");
        form = waitForMode(4); // the retry form
        Panels.submit(form, Dance.password, "newpw");
        Panels.waitForDialog("密码修改成功");
        // From here on the account is newnick with password newpw, which t5 and t6 rely on.
        assertEquals("1:newnick:newpw", savedAccount());
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void t5ASecondLoginKicksThisPhone() throws Exception {
        // A second client logging in with the same account triggers the kick dialog. loginState
        // must then be 0 and settings item 4 hidden.
        Peer peer = Peer.login("newnick", "newpw");
        Panels.waitForDialog("您的帐号已在另一台手机上登录");
        assertEquals(0, GameCanvas.loginState);
        assertFalse(MainMenuScreen.settingsMenu.items[4].visible);
        peer.close();
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    @Test
    public void t6TheSavedAccountLogsInAgain() throws Exception {
        // Unlike t1, choice 115 and the guest dialog are skipped, so the login uses the account
        // saved by t3 and t4.
        Emulator.key('1');
        Emulator.choose(163);
        Emulator.waitLoggedIn();
        assertTrue(Emulator.top() instanceof MainScreen); // no phone prompt: bound in t2
        assertEquals("newnick", Dance.titleText);
    }

    @Test
    public void t7DeregisterClearsTheSavedAccount() throws Exception {
        Emulator.backToMainMenu();
        Emulator.setting(1005);
        Panels.waitForDialog("注销成功");
        // Deregistering resets the saved type to 0, so savedAccount returns only "0".
        assertEquals("0", savedAccount());
        assertFalse(MainMenuScreen.settingsMenu.items[5].visible);
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    /** Types text into the profile row under the cursor (a TextInputBox) and comes back. */
    static void type(String value) throws Exception {
        // FIRE opens the box for the row under the cursor. Waiting for GameCanvas makes sure the
        // box has closed before the next key.
        Emulator.key(Emulator.FIRE);
        Panels.type(value);
        Emulator.waitForForm(GameCanvas.class);
    }

    @Test
    public void t8RegisterAfterATakenNickname() throws Exception {
        Emulator.setting(1002);
        Emulator.waitForTop(ProfileScreen.class);
        type("taken");
        // The second DOWN press skips the row between the password and the phone rows.
        Emulator.key(Emulator.DOWN);
        type("pw2");
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        type("13900000000");
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.waitForDialog("用户已存在");
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(ProfileScreen.class);
        // Three UP presses go back from the phone row to the nickname row to replace the taken
        // name.
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        type("dancer2");
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.waitForDialog("注册成功");
        Emulator.key(Emulator.FIRE);
        // After registering, choice 163 logs in with the new account, which must land on
        // MainMenuScreen and be saved as type 1.
        Emulator.choose(163);
        Emulator.waitLoggedIn();
        assertTrue(Emulator.top() instanceof MainMenuScreen);
        assertEquals("1:dancer2:pw2", savedAccount());
    }

    @Test
    public void t9SsoLoginWithAWideNickname() throws Exception {
        Emulator.setting(1012);
        AccountForm form = (AccountForm) Emulator.waitForForm(AccountForm.class);
        assertEquals(5, form.mode);
        Panels.submit(form, "so&player 9", "portal&pw"); // '&' and ' ' reach the portal as typed
        form = waitForMode(6); // the nickname form
        assertEquals("so&player 9", Dance.portalUserName); // the portal's echo of the user name
        // The nickname form is prefilled with the first 7 characters of the portal user name.
        assertEquals("so&play", form.nameField.getString());
        // A five-character nickname raises an Alert, and the field is cut to its first four
        // characters.
        Panels.submit(form, "舞者舞者舞", "1234");
        assertTrue(Emulator.current() instanceof Alert);
        assertEquals("舞者舞者", form.nameField.getString());
        Panels.submit(form, "ssonick", "1234");
        Panels.waitForDialog("登录成功");
        Emulator.key(Emulator.FIRE);
        Emulator.choose(163);
        Emulator.waitLoggedIn();
        Emulator.waitForTop(ProfileScreen.class);
        ProfileScreen profile = (ProfileScreen) Emulator.top();
        assertEquals(2, profile.mode); // 修改个人资料: the intro row takes text
        // Four DOWN presses move to the intro row, which is index 4 of the profile values.
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.DOWN);
        }
        type("hi all");
        assertEquals("hi all", profile.values[4]);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitForTop(MainMenuScreen.class);
        // The saved record holds the nickname and password from the nickname form, not the portal
        // credentials.
        assertEquals("1:ssonick:1234", savedAccount());
    }
}
