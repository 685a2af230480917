package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import midlet.Dance;

/** 我秀 (main menu key 2): own profile, item shop, gifts, the bag and its items, and a purchase short of coins. */
public class MyShowTest {
    private static final int PROFILE = 0, SHOP = 1, BAG = 2;
    private static final int LOUDSPEAKER = 1, POINTS_CARD = 2, RENAME_CARD = 3, GENDER_CARD = 4, OUTFIT = 5;
    private static ShopScreen shop;

    /** Once per JVM: log in (a friend "bob" exists too); then opens 我秀 from the main menu and waits for the profile. */
    private static void open() throws Exception {
        if (shop == null) {
            Emulator.startAtMainMenu();
            Emulator.servers.addAccount("alice", "pw1");
            Emulator.servers.addAccount("bob", "pw2");
            Emulator.login("alice", "pw1");
        }
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        shop = (ShopScreen) Emulator.top();
        Emulator.waitFor("the profile", new Emulator.Condition() {
            public boolean met() {
                return shop.itemPanel != null && shop.itemPanel.menu.itemCount == 9;
            }
        });
    }

    /** 返回 on a tab: back to the main menu. */
    private static void close() throws Exception {
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitForTop(MainMenuScreen.class);
    }

    private static void tab(int index) throws Exception {
        while (shop.tabBar.selected != index) {
            Emulator.key(index < shop.tabBar.selected ? Emulator.LEFT : Emulator.RIGHT);
        }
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
        while (list.topIndex + list.cursor != row[0]) {
            Emulator.key(list.topIndex + list.cursor < row[0] ? Emulator.DOWN : Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** Waits for a dialog on a screen's own stack that shows the text, and returns it. */
    private static CountdownChoiceScreen dialog(final java.util.Vector stack, final String text) throws Exception {
        Emulator.waitFor("the dialog " + text, new Emulator.Condition() {
            public boolean met() {
                return Panels.last(stack) instanceof CountdownChoiceScreen
                        && Panels.text((CountdownChoiceScreen) Panels.last(stack)).startsWith(text);
            }
        });
        return (CountdownChoiceScreen) Panels.last(stack);
    }

    /** Fills the text box the game opened and presses 确定. */
    static void type(String text) throws Exception {
        Emulator.waitFor("the text box", new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() instanceof TextInputBox;
            }
        });
        TextInputBox box = (TextInputBox) Emulator.current();
        box.setString(text);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(box.okCommand, box);
    }

    /** Buys an item in the shop tab and closes the success dialog. */
    private static void buy(int id) throws Exception {
        tab(SHOP);
        pickItem(shop.friendList.menu, id);
        Panels.pick(dialog(shop.screenStack, ""), 2258);
        dialog(shop.screenStack, "购买道具成功！");
        Emulator.key(Emulator.FIRE);
    }

    /** Picks an item in the bag and chooses 使用. */
    private static void use(int id) throws Exception {
        tab(BAG);
        pickItem(shop.giftPanel.itemList, id);
        Panels.pick(dialog(shop.giftPanel.screens, ""), 2262);
    }

    @Test
    public void profileShopGiftAndLoudspeaker() throws Exception {
        open();
        final PagedListPanel profile = shop.itemPanel.menu;
        assertEquals("昵称:" + Dance.titleText, profile.items[0].label);
        assertEquals("财富:500G币/0M币", profile.items[6].label);
        Panels.pick(profile, 2251);
        type("上海");
        Emulator.waitFor("the new region", new Emulator.Condition() {
            public boolean met() {
                return profile.itemCount == 9 && "地区:上海".equals(profile.items[7].label);
            }
        });

        tab(SHOP);
        pickItem(shop.friendList.menu, LOUDSPEAKER);
        Panels.pick(dialog(shop.screenStack, "向全服玩家广播一条消息价格：10G/0M"), 2259);
        type("bob");
        dialog(shop.screenStack, "赠送道具成功！");
        Emulator.key(Emulator.FIRE);
        buy(LOUDSPEAKER);

        use(LOUDSPEAKER);
        type("大家好");
        dialog(shop.giftPanel.screens, "恭喜您！道具设置成功！");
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
        close();
    }

    @Test
    public void renameAndGenderCards() throws Exception {
        open();
        buy(RENAME_CARD);
        buy(GENDER_CARD);

        use(RENAME_CARD);
        Panels.waitForLast(shop.giftPanel.screens, ProfileScreen.class);
        Emulator.key(Emulator.FIRE); // the nickname row
        type("newname");
        Emulator.key(Emulator.LEFT_SOFT); // 提交
        dialog(shop.giftPanel.screens, "修改名字成功！");
        assertEquals("newname", Dance.titleText);
        Emulator.key(Emulator.FIRE);

        final int gender = Dance.keyState;
        use(GENDER_CARD);
        Panels.waitForLast(shop.giftPanel.screens, ProfileScreen.class);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE); // the gender row toggles
        Emulator.key(Emulator.LEFT_SOFT);
        dialog(shop.giftPanel.screens, "改变性别成功！");
        assertEquals(1 - gender, Dance.keyState);
        Emulator.key(Emulator.FIRE);
        close();
    }

    /** Gifting to an empty name fails; an item paid in M coins without any ends in the recharge SMS, which fails. */
    @Test
    public void emptyGiftNameAndTooFewCoins() throws Exception {
        open();
        tab(SHOP);
        pickItem(shop.friendList.menu, POINTS_CARD);
        Panels.pick(dialog(shop.screenStack, ""), 2259);
        type("");
        dialog(shop.screenStack, "赠送道具失败！");
        Emulator.key(Emulator.FIRE);

        buy(POINTS_CARD); // +100 points: level 2, which the outfit needs
        use(POINTS_CARD);
        dialog(shop.giftPanel.screens, "恭喜您！获得100积分");
        Emulator.key(Emulator.FIRE);
        tab(SHOP);
        pickItem(shop.friendList.menu, OUTFIT);
        Panels.pick(dialog(shop.screenStack, ""), 2258);
        Panels.pick(dialog(shop.screenStack, "您的M币值不够，购买道具失败！"), 167);
        Emulator.waitFor("the failed payment", new Emulator.Condition() {
            public boolean met() {
                return Emulator.top() instanceof CountdownChoiceScreen
                        && "缴费失败!".equals(Panels.text((CountdownChoiceScreen) Emulator.top()));
            }
        });
        Emulator.waitForTop(ShopScreen.class);
        assertEquals(1, shop.screenStack.size());
        tab(PROFILE);
        Emulator.waitFor("the profile again", new Emulator.Condition() {
            public boolean met() {
                return shop.itemPanel.menu.itemCount == 9 && shop.itemPanel.menu.items[2].label.equals("级别:2");
            }
        });
        assertTrue(shop.itemPanel.menu.items[6].label.endsWith("/0M币"));
        close();
    }
}
