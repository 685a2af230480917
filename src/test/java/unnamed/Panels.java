package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

/** Helpers for the lobby tests: screens stacked inside MainScreen/LobbyScreen, list cursors, the text-entry form. */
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

    /** Waits for the text-entry form, fills its fields (null leaves one as it is) and presses 发送. */
    static SocialDialog send(String primary, String secondary) throws Exception {
        Emulator.waitFor("the text-entry form", new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() instanceof SocialDialog;
            }
        });
        SocialDialog form = (SocialDialog) Emulator.current();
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
