package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

/** Helpers for screens stacked inside other screens (MainScreen, LobbyScreen, ...), list cursors, dialogs and the forms. */
final class Panels {
    private Panels() {
    }

    static Object last(Vector stack) {
        return stack == null || stack.isEmpty() ? null : stack.lastElement();
    }

    /** Waits until the last element of a screen's own stack is of the given type, and returns it. */
    static Object waitForLast(final Vector stack, final Class type) throws Exception {
        Emulator.waitFor(type.getName() + " on the inner stack", new Emulator.Condition() {
            public boolean met() {
                return type.isInstance(last(stack));
            }
        });
        return last(stack);
    }

    /** Moves a list's cursor to the row (an index into its items), down or up, then presses fire. */
    static void openRow(PagedListPanel list, int row) throws Exception {
        while (list.topIndex + list.cursor != row) {
            Emulator.key(list.topIndex + list.cursor < row ? Emulator.DOWN : Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** Waits for the row of an item id (a row's kind) in a list, moves the cursor there and presses fire. */
    static void pickItem(final PagedListPanel list, final int id) throws Exception {
        final int[] row = new int[1];
        Emulator.waitFor("item " + id + " in the list", new Emulator.Condition() {
            public boolean met() {
                for (row[0] = 0; row[0] < list.itemCount; row[0]++) {
                    if (list.items[row[0]].kind == id) {
                        return true;
                    }
                }
                return false;
            }
        });
        openRow(list, row[0]);
    }

    /** Everything a list shows, one row a line. */
    static String rows(PagedListPanel list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.itemCount; i++) {
            sb.append(list.items[i].label).append('\n');
        }
        return sb.toString();
    }

    /** Moves a list's cursor down to the row that posts the command, then presses fire. */
    static void pick(PagedListPanel list, int command) throws Exception {
        for (int i = 0; i < list.itemCount && list.items[list.topIndex + list.cursor].userId != command; i++) {
            Emulator.key(Emulator.DOWN);
        }
        if (list.items[list.topIndex + list.cursor].userId != command) {
            throw new AssertionError("no row " + command);
        }
        Emulator.key(Emulator.FIRE);
    }

    static void pick(MenuScreen menu, int command) throws Exception {
        for (int i = 0; i < menu.itemCount && menu.items[menu.selectedIndex].userId != command; i++) {
            Emulator.key(Emulator.DOWN);
        }
        if (menu.items[menu.selectedIndex].userId != command) {
            throw new AssertionError("no item " + command);
        }
        Emulator.key(Emulator.FIRE);
    }

    static void pick(CountdownChoiceScreen dialog, int command) throws Exception {
        for (int i = 0; i < dialog.itemCount && dialog.items[dialog.selectedIndex].userId != command; i++) {
            Emulator.key(Emulator.DOWN);
        }
        if (dialog.items[dialog.selectedIndex].userId != command) {
            throw new AssertionError("no item " + command + " in the dialog");
        }
        Emulator.key(Emulator.FIRE);
    }

    /** The text a dialog shows. */
    static String text(CountdownChoiceScreen dialog) {
        StringBuffer sb = new StringBuffer();
        for (int p = 0; dialog.pages != null && p < dialog.pages.length; p++) {
            for (int i = 0; dialog.pages[p] != null && i < dialog.pages[p].length; i++) {
                sb.append(dialog.pages[p][i]);
            }
        }
        return sb.toString();
    }

    /** Waits for a dialog at the end of a screen's own stack, and returns its text. */
    static String dialogText(Vector stack) throws Exception {
        return text((CountdownChoiceScreen) waitForLast(stack, CountdownChoiceScreen.class));
    }

    /**
     * Waits for a dialog at the end of a screen's own stack whose text starts with the given text, and for the handler
     * that showed it to have run to its end; returns it.
     */
    static CountdownChoiceScreen waitForDialog(final Vector stack, final String text) throws Exception {
        Emulator.waitFor("the dialog " + text, new Emulator.Condition() {
            public boolean met() {
                synchronized (BaseScreen.eventQueue) {
                    return last(stack) instanceof CountdownChoiceScreen && text((CountdownChoiceScreen) last(stack)).startsWith(text);
                }
            }
        });
        return (CountdownChoiceScreen) last(stack);
    }

    /** The same on the game canvas's stack (the dialog on top). */
    static CountdownChoiceScreen waitForDialog(String text) throws Exception {
        return waitForDialog(GameCanvas.screenStack, text);
    }

    /** The lines a text box shows, joined. */
    static String text(TextScrollBox box) {
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < box.totalLines; i++) {
            shown.append(box.wrappedLines[i]);
        }
        return shown.toString();
    }

    /** The help text of resource /s (its length, then UTF-8) without its line breaks, as a text box shows it. */
    static String helpText() throws IOException {
        DataInputStream in = new DataInputStream(Panels.class.getResourceAsStream("/s"));
        byte[] text = new byte[in.readShort()];
        in.readFully(text);
        return new String(text, "UTF-8").replace("\n", "");
    }

    /** Waits for the room list (the lobby's list loaded, no screen over it). */
    static void waitForRoomList(final MainScreen lobby) throws Exception {
        Emulator.waitFor("the room list", new Emulator.Condition() {
            public boolean met() {
                return lobby.roomList != null && lobby.roomList.listLoaded && lobby.panels.size() == 1 && lobby.roomList.screenStack.size() == 1;
            }
        });
    }

    /** 选项 / 创建房间 (2058) in the room list; waits for the new room. */
    static LobbyScreen createRoom(MainScreen lobby) throws Exception {
        Emulator.key(Emulator.LEFT_SOFT);
        pick((MenuScreen) waitForLast(lobby.panels, MenuScreen.class), 2058);
        return (LobbyScreen) waitForLast(lobby.panels, LobbyScreen.class);
    }

    /** Leaves a room with 返回 and waits for the room list. */
    static void leaveRoom(final MainScreen lobby) throws Exception {
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the room list", new Emulator.Condition() {
            public boolean met() {
                return lobby.panels.size() == 1;
            }
        });
    }

    /** Fills a login-style form (AccountForm) and presses its OK command. */
    static void submit(AccountForm form, String name, String pwd) throws InterruptedException {
        form.nameField.setString(name);
        form.passwordField.setString(pwd);
        command(form.okCommand, form);
    }

    /** Fills the text box the game opened and presses 确定; returns the box. */
    static TextInputBox type(String text) throws Exception {
        TextInputBox box = (TextInputBox) Emulator.waitForForm(TextInputBox.class);
        box.setString(text);
        command(box.okCommand, box);
        return box;
    }

    /** Waits for the text-entry form, fills its fields (null leaves one as it is) and presses 发送. */
    static SocialDialog send(String primary, String secondary) throws Exception {
        SocialDialog form = (SocialDialog) Emulator.waitForForm(SocialDialog.class);
        if (primary != null) {
            form.primaryField.setString(primary);
        }
        if (secondary != null) {
            form.secondaryField.setString(secondary);
        }
        command(form.sendCommand, form);
        return form;
    }

    static void command(Command c, Displayable d) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
        Thread.sleep(200);
    }
}
