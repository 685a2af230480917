/*
 * Exercises 我秀 with one logged-in account, alice, shared by every test; each test buys the items
 * it then uses, so it does not rely on what another test bought. open() logs in and registers bob
 * only while shop is still null, then reopens 我秀 on every call and waits for the profile's nine
 * rows. tab() steps the tab bar with arrow keys, buy() goes through the shop tab and use() through
 * the bag tab. In an item's dialog, command 2258 buys, 2259 gifts and 2262 uses.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import midlet.Dance;

/** 我秀 (main menu key 2): own profile, item shop, gifts, the bag and its items, and a purchase short of coins. */
public class MyShowTest {
    /**
     * Positions of the tabs as counted by tabBar.selected.
     */
    private static final int PROFILE = 0, SHOP = 1, BAG = 2;
    /**
     * Item ids that both the shop list and the bag list are searched by.
     */
    private static final int LOUDSPEAKER = 1, POINTS_CARD = 2, RENAME_CARD = 3, GENDER_CARD = 4, OUTFIT = 5;
    private static ShopScreen shop;

    /** Once per JVM: log in (a friend "bob" exists too); then opens 我秀 from the main menu and waits for the profile. */
    private static void open() throws Exception {
        // shop is reassigned on every call, so only the first call logs in.
        if (shop == null) {
            Emulator.startLoggedIn("alice", "pw1");
            Emulator.servers.addAccount("bob", "pw2");
        }
        shop = (ShopScreen) Emulator.openFromMainMenu('2', ShopScreen.class);
        Emulator.waitFor("the profile", new Emulator.Condition() {
            public boolean met() {
                // Nine rows mark a loaded profile; the tests read rows 0, 2, 6 and 7.
                return shop.profilePanel != null && shop.profilePanel.menu.itemCount == 9;
            }
        });
    }

    private static void tab(int index) throws Exception {
        // One arrow press per step towards the target, e.g. from BAG (2) to PROFILE (0) takes two
        // LEFT presses.
        while (shop.tabBar.selected != index) {
            Emulator.key(index < shop.tabBar.selected ? Emulator.LEFT : Emulator.RIGHT);
        }
    }

    /** Buys an item in the shop tab and closes the success dialog. */
    private static void buy(int id) throws Exception {
        tab(SHOP);
        Panels.pickItem(shop.friendList.menu, id);
        Panels.pick(Panels.waitForDialog(shop.screenStack, ""), 2258);
        Panels.waitForDialog(shop.screenStack, "购买道具成功！");
        Emulator.key(Emulator.FIRE);
    }

    /** Picks an item in the bag and chooses 使用. */
    private static void use(int id) throws Exception {
        tab(BAG);
        Panels.pickItem(shop.giftPanel.itemList, id);
        // After 使用 the caller handles what the item asks for next: typed text, a confirmation
        // dialog or the profile screen.
        Panels.pick(Panels.waitForDialog(shop.giftPanel.screens, ""), 2262);
    }

    @Test
    public void profileShopGiftAndLoudspeaker() throws Exception {
        open();
        final PagedListPanel profile = shop.profilePanel.menu;
        assertEquals("昵称:" + Dance.titleText, profile.items[0].label);
        // A new account starts with 500 G coins and no M coins.
        assertEquals("财富:500G币/0M币", profile.items[6].label);
        // Command 2251 edits the region; the typed value replaces row 7.
        Panels.pick(profile, 2251);
        Panels.type("上海");
        Emulator.waitFor("the new region", new Emulator.Condition() {
            public boolean met() {
                return profile.itemCount == 9 && "地区:上海".equals(profile.items[7].label);
            }
        });

        tab(SHOP);
        Panels.pickItem(shop.friendList.menu, LOUDSPEAKER);
        // Gifting asks for the recipient's name, here bob, whom open() registered.
        Panels.pick(Panels.waitForDialog(shop.screenStack, "向全服玩家广播一条消息价格：10G/0M"), 2259);
        Panels.type("bob");
        Panels.waitForDialog(shop.screenStack, "赠送道具成功！");
        Emulator.key(Emulator.FIRE);
        // The gift leaves nothing in alice's bag, so she buys a loudspeaker of her own for use().
        buy(LOUDSPEAKER);

        use(LOUDSPEAKER);
        Panels.type("大家好");
        Panels.waitForDialog(shop.giftPanel.screens, "恭喜您！道具设置成功！");
        // The broadcast comes back as a bubble in GameCanvas.bubbles, so the text is searched
        // there.
        Emulator.waitFor("the loudspeaker bubble", new Emulator.Condition() {
            public boolean met() {
                for (int i = 0; i < GameCanvas.bubbles.size(); i++) {
                    if (((PaddedText) GameCanvas.bubbles.elementAt(i)).paddedText.indexOf("大家好") >= 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        Emulator.key(Emulator.FIRE);
        Emulator.backToMainMenu();
    }

    @Test
    public void renameAndGenderCards() throws Exception {
        open();
        buy(RENAME_CARD);
        buy(GENDER_CARD);

        use(RENAME_CARD);
        Panels.waitForLast(shop.giftPanel.screens, ProfileScreen.class);
        Emulator.key(Emulator.FIRE); // the nickname row
        Panels.type("newname");
        Emulator.key(Emulator.LEFT_SOFT); // 提交
        Panels.waitForDialog(shop.giftPanel.screens, "修改名字成功！");
        assertEquals("newname", Dance.titleText);
        Emulator.key(Emulator.FIRE);

        // Gender is read first because the card toggles it, e.g. from 0 to 1.
        final int gender = Dance.gender;
        use(GENDER_CARD);
        Panels.waitForLast(shop.giftPanel.screens, ProfileScreen.class);
        // Two DOWN presses move from the nickname row to the gender row.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // the gender row toggles
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.waitForDialog(shop.giftPanel.screens, "改变性别成功！");
        assertEquals(1 - gender, Dance.gender);
        Emulator.key(Emulator.FIRE);
        Emulator.backToMainMenu();
    }

    /** Gifting to an empty name fails; an item paid in M coins without any ends in the recharge SMS, which fails. */
    @Test
    public void emptyGiftNameAndTooFewCoins() throws Exception {
        open();
        tab(SHOP);
        Panels.pickItem(shop.friendList.menu, POINTS_CARD);
        Panels.pick(Panels.waitForDialog(shop.screenStack, ""), 2259);
        // An empty recipient name makes the gift fail.
        Panels.type("");
        Panels.waitForDialog(shop.screenStack, "赠送道具失败！");
        Emulator.key(Emulator.FIRE);

        buy(POINTS_CARD); // +100 points: level 2, which the outfit needs
        use(POINTS_CARD);
        Panels.waitForDialog(shop.giftPanel.screens, "恭喜您！获得100积分");
        Emulator.key(Emulator.FIRE);
        tab(SHOP);
        Panels.pickItem(shop.friendList.menu, OUTFIT);
        Panels.pick(Panels.waitForDialog(shop.screenStack, ""), 2258);
        // Choosing 167 on the M-coin shortage dialog starts the recharge SMS, whose failure shows
        // 缴费失败!.
        Panels.pick(Panels.waitForDialog(shop.screenStack, "您的M币值不够，购买道具失败！"), 167);
        Emulator.waitFor("the failed payment", new Emulator.Condition() {
            public boolean met() {
                return Emulator.top() instanceof CountdownChoiceScreen
                        && "缴费失败!".equals(Panels.text((CountdownChoiceScreen) Emulator.top()));
            }
        });
        Emulator.waitForTop(ShopScreen.class);
        // After the failed payment only the shop's base screen is left on its stack.
        assertEquals(1, shop.screenStack.size());
        tab(PROFILE);
        Emulator.waitFor("the profile again", new Emulator.Condition() {
            public boolean met() {
                // Level 2 comes from the 100 points of the card; the M coin balance stays 0.
                return shop.profilePanel.menu.itemCount == 9 && shop.profilePanel.menu.items[2].label.equals("级别:2");
            }
        });
        assertTrue(shop.profilePanel.menu.items[6].label.endsWith("/0M币"));
        Emulator.backToMainMenu();
    }
}
