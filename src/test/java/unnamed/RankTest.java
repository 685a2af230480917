/*
 * Two tests share one login. The first opens 排行榜 from main menu key 5, pages a ranking forward and
 * back, opens player p3's profile from the row's menu and backs out to the main menu. The second
 * creates a room, plays a match alone to its result, and follows the rank dialog's choice 152 into
 * the item shop to buy item 2. Each test waits on conditions over screen fields instead of fixed
 * delays, because replies arrive asynchronously.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** 排行榜 (main menu key 5): the rank groups, a ranking with its pages, a player's profile; and 购买积分卡 after a match. */
public class RankTest {
    /**
     * It is synchronized and only starts when Emulator.servers is null, so whichever test runs
     * first logs in and the other reuses that session. The eleven accounts p0 to p10 exist before
     * any ranking is fetched.
     */
    private static synchronized void login() throws Exception {
        if (Emulator.servers == null) {
            Emulator.startLoggedIn("alice", "pw1");
            for (int i = 0; i < 11; i++) {
                Emulator.servers.addAccount("p" + i, "pw");
            }
        }
    }

    @Test
    public void rankingPagesAndAPlayersProfile() throws Exception {
        login();
        final ScreenManager manager = (ScreenManager) Emulator.openFromMainMenu('5', ScreenManager.class);
        Emulator.waitFor("the rank groups", new Emulator.Condition() {
            public boolean met() {
                // The rank screen is held in the manager's friendList field. Its list is ready
                // once all three groups are loaded.
                return manager.friendList != null && manager.friendList.list.itemCount == 3;
            }
        });
        final RankScreen rank = manager.friendList;
        assertEquals("积分榜", rank.list.items[0].label);
        Panels.pick(rank.list, 2310);
        final ScrollTable table = rank.tabs;
        Emulator.waitFor("page 1 of the ranking", new Emulator.Condition() {
            public boolean met() {
                // Page 1 is ready when the table is current and holds 11 rows, ten entries plus
                // 下一页, which gives two pages with these accounts.
                return rank.current == table && table.pageIndex == 1 && table.itemCount == 11;
            }
        });
        assertEquals(2, table.pageCount);
        assertEquals("下一页", table.items[10].label);
        // 2302 is the command 下一页 posts. Page 2 then has three rows and starts at rank 11.
        Panels.pick(table, 2302);
        Emulator.waitFor("page 2", new Emulator.Condition() {
            public boolean met() {
                return table.pageIndex == 2 && table.itemCount == 3;
            }
        });
        assertEquals("11", table.cells[0]); // the rank shown in the first row of page 2
        // The row posting 2301 goes back, and page 1 must again hold 11 rows.
        Panels.pick(table, 2301);
        Emulator.waitFor("page 1 again", new Emulator.Condition() {
            public boolean met() {
                return table.pageIndex == 1 && table.itemCount == 11;
            }
        });

        // a player's profile from the row's menu (查看玩家)
        while (!"p3".equals(table.getSelectedItem().name)) {
            // The cursor moves down until the selected row is p3, who must be on page 1.
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.FIRE);
        // FIRE on the row opens its menu on the manager's screens, and 2306 opens the profile.
        Panels.pick((MenuScreen) Panels.waitForLast(manager.screens, MenuScreen.class), 2306);
        final PlayerProfileScreen profile = (PlayerProfileScreen) Panels.waitForLast(manager.screens, PlayerProfileScreen.class);
        Emulator.waitFor("p3's profile", new Emulator.Condition() {
            public boolean met() {
                // The profile has arrived once its menu holds nine rows, the first being the
                // nickname.
                return profile.menu.itemCount == 9;
            }
        });
        assertEquals("昵称:p3", profile.menu.items[0].label);
        // The first 返回 leaves the profile for the TabCarousel, and the second returns to the group
        // list.
        Emulator.key(Emulator.RIGHT_SOFT);
        Panels.waitForLast(manager.screens, TabCarousel.class);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the groups", new Emulator.Condition() {
            public boolean met() {
                return rank.current == rank.list;
            }
        });
        // Returning to the main menu lets the other test start from openFromMainMenu on the shared
        // session.
        Emulator.backToMainMenu();
    }

    /** A match alone in a room; on its result the rank dialog offers 购买积分卡, which opens the item shop. */
    @Test
    public void pointsCardFromTheRankDialog() throws Exception {
        login();
        MainScreen lobby = (MainScreen) Emulator.openFromMainMenu('1', MainScreen.class);
        Panels.waitForRoomList(lobby);
        Panels.createRoom(lobby);
        Emulator.key(Emulator.LEFT_SOFT); // 开始
        Emulator.waitForTop(DanceGameScene.class);
        final DanceGameScene game = (DanceGameScene) Emulator.top();
        Emulator.waitFor("the last seconds of the song", new Emulator.Condition() {
            public boolean met() {
                // endTime > 0 keeps the wait from passing before the song's end is known. Without
                // it, a zero endTime would make currentTime > -5000 true at once.
                return game.endTime > 0 && game.currentTime > game.endTime - 5000;
            }
        });
        Emulator.waitForTop(ResultDialog.class);
        // FIRE dismisses the result dialog, then choice 152 in the rank dialog opens the shop.
        Emulator.key(Emulator.FIRE);
        Emulator.choose(152);
        Emulator.waitForTop(ShopScreen.class);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        // The shop opens on tab 1, where the test waits for item kind 2 in the list and opens it.
        assertEquals(1, shop.tabBar.selected);
        Panels.pickItem(shop.friendList.menu, 2);
        // 2258 confirms the purchase in the shop's dialog. The wait then ends when the dialog
        // shows the success text.
        Panels.pick((CountdownChoiceScreen) Panels.waitForLast(shop.screenStack, CountdownChoiceScreen.class), 2258);
        Emulator.waitFor("the purchase", new Emulator.Condition() {
            public boolean met() {
                return "购买道具成功！".equals(Panels.text(shop.dialog));
            }
        });
        Emulator.key(Emulator.FIRE);
        // After the success dialog is dismissed, 返回 leaves the shop for the lobby.
        Emulator.key(Emulator.RIGHT_SOFT); // 返回 (113)
        Emulator.waitForTop(MainScreen.class);
    }
}
