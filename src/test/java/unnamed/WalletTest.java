package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import midlet.Dance;

/**
 * 我秀 -> 钱包: every recharge route is billing, and the stand-in never confirms a payment, so each ends unpaid:
 * text SMS, two SMS, binary SMS (no SMS in the emulator), M-coin import over HTTP (billing answers unpaid), and
 * the WAP page, which the game hands to the phone (the emulator only shows the address) before it quits.
 */
public class WalletTest {
    private static final String SMS_FAILED = "很遗憾，由于网络传输等问题，您的操作未成功！";
    private static MainPage wallet;

    /** Picks an offer by its id and waits for the wallet's dialog that starts with the text. */
    private static void offer(int id, String text) throws Exception {
        Panels.pickItem(wallet.titleBar, id);
        if (text != null) {
            Panels.waitForDialog(wallet.pages, text);
        }
    }

    /** Closes the wallet's dialog with fire. */
    private static void dismiss() throws Exception {
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the offers", new Emulator.Condition() {
            public boolean met() {
                return wallet.pages.size() == 1;
            }
        });
    }

    /** Whether an SMS sender is still running (waiting to send the second message). */
    private static boolean smsPending() {
        java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
        while (stacks.hasNext()) {
            StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().equals(SmsSender.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyRechargeRouteEndsUnpaid() throws Exception {
        Emulator.startLoggedIn("alice", "pw1");
        ShopScreen shop = (ShopScreen) Emulator.openFromMainMenu('2', ShopScreen.class);
        Emulator.key(Emulator.LEFT);
        wallet = shop.mailPanel;
        Emulator.waitFor("the offers", new Emulator.Condition() {
            public boolean met() {
                return wallet.titleBar.itemCount == 7;
            }
        });
        assertEquals("0M/500G", wallet.titleBar.items[1].label);

        offer(1001, SMS_FAILED); // one text SMS
        dismiss();
        offer(1005, SMS_FAILED); // binary SMS
        dismiss();

        // M-coin import: the form checks that every field is filled, then billing answers unpaid
        offer(1003, null);
        AccountForm form = (AccountForm) Emulator.waitForForm(AccountForm.class); // the import form
        Panels.submit(form, "alice", "pw1");
        assertEquals("您输入的信息不全，请重新输入！", ((Alert) Emulator.waitForForm(Alert.class)).getString());
        form.coinField.setString("10");
        Panels.command(form.okCommand, form);
        Panels.waitForDialog(wallet.pages, "M币转帐失败，请重试。");
        dismiss();

        // two SMS 20 s apart: the first one already fails, which ends the order (no second SMS 20 s later, whose
        // failure would take the offers off the wallet)
        offer(1002, SMS_FAILED);
        for (int i = 0; i < 40 && smsPending(); i++) {
            Thread.sleep(50);
        }
        assertFalse(smsPending());
        dismiss();

        // the WAP page: handed to the phone, then the game quits as after any link it opens
        offer(1006, null);
        Emulator.waitFor("the game to quit", new Emulator.Condition() {
            public boolean met() {
                return Dance.finished;
            }
        });
    }
}
