package unnamed;

import org.junit.Test;

public class J7ProbeTest {
    static void dump(String at) {
        System.out.println("### " + at + " stack=" + GameCanvas.screenStack + " top=" + Emulator.top());
        if (Emulator.top() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) Emulator.top());
        if (Emulator.top() instanceof ShopScreen) {
            ShopScreen s = (ShopScreen) Emulator.top();
            System.out.println("###   shop stack " + s.screenStack);
            Object t = s.screenStack.lastElement();
            if (t instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) t);
        }
    }
    static void dlg(CountdownChoiceScreen d) {
        StringBuffer sb = new StringBuffer();
        if (d.pages != null) for (int i = 0; i < d.pages.length; i++) for (int j = 0; d.pages[i] != null && j < d.pages[i].length; j++) sb.append(d.pages[i][j]);
        System.out.println("###   dialog text=" + sb + " items=" + d.itemCount);
        for (int i = 0; i < d.itemCount; i++) System.out.println("###     " + d.items[i].userId + " " + d.items[i].label);
    }
    static void pick(CountdownChoiceScreen d, int cmd) throws Exception {
        for (int i = 0; i < d.itemCount && d.items[d.selectedIndex].userId != cmd; i++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
    }
    static void type(String text) throws Exception {
        Emulator.waitFor("text box", new Emulator.Condition() { public boolean met() { return Emulator.current() instanceof TextInputBox; } });
        TextInputBox b = (TextInputBox) Emulator.current();
        b.setString(text);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(b.okCommand, b);
        Thread.sleep(500);
    }
    static Object innerTop(ShopScreen s) { return s.screenStack.lastElement(); }
    static void page(MainPage m, String at) {
        System.out.println("### " + at + " wallet pages " + m.pages + " items " + m.titleBar.itemCount);
        for (int i = 0; i < m.titleBar.itemCount; i++) System.out.println("   " + m.titleBar.items[i].label + " / " + m.titleBar.items[i].kind + " / " + m.titleBar.items[i].userId);
        if (m.pages.lastElement() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) m.pages.lastElement());
    }
    static void table(PagedListPanel t, String at) {
        System.out.println("### " + at + " items " + t.itemCount + " page " + t.pageIndex + "/" + t.pageCount);
        for (int i = 0; i < t.itemCount; i++) System.out.println("   " + t.items[i].label + " / " + t.items[i].name + " / " + t.items[i].kind + " / " + t.items[i].userId);
    }
    
    public void probe8() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.RIGHT);
        Thread.sleep(1000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) innerTop(shop), 2258);
        Thread.sleep(800);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.RIGHT);
        Thread.sleep(1000);
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) shop.giftPanel.screens.lastElement(), 2262);
        Thread.sleep(800);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT);
        Thread.sleep(800);
        for (int k = 0; k < 4; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) innerTop(shop), 2258);
        Thread.sleep(800);
        dump("buy outfit");
        pick((CountdownChoiceScreen) innerTop(shop), 167);
        Thread.sleep(300);
        dump("167 at once");
        Thread.sleep(1500);
        dump("167 later");
        Thread.sleep(3000);
        dump("167 later2");
    }
    public void probe7() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('1');
        Emulator.waitForTop(MainScreen.class);
        final MainScreen lobby = (MainScreen) Emulator.top();
        Thread.sleep(1500);
        Emulator.key(Emulator.LEFT_SOFT);
        Panels.pick((MenuScreen) Panels.waitForLast(lobby.panels, MenuScreen.class), 2058);
        Panels.waitForLast(lobby.panels, LobbyScreen.class);
        Thread.sleep(1000);
        Emulator.key(Emulator.LEFT_SOFT);
        long t0 = System.currentTimeMillis();
        Emulator.waitForTop(DanceGameScene.class);
        System.out.println("### dancing after " + (System.currentTimeMillis() - t0));
        for (int k = 0; k < 60 && !(Emulator.top() instanceof ListMenu2); k++) Thread.sleep(1000);
        System.out.println("### results after " + (System.currentTimeMillis() - t0));
        Emulator.key(Emulator.FIRE);
        Emulator.waitForTop(CountdownChoiceScreen.class);
        dump("153");
        Emulator.choose(152);
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1500);
        ShopScreen shop = (ShopScreen) Emulator.top();
        dump("152");
        System.out.println("### tab " + shop.tabBar.selected + " items " + shop.friendList.menu.itemCount);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) innerTop(shop), 2258);
        Thread.sleep(1000);
        dump("bought");
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(1000);
        dump("back");
    }
    public void probe6() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1500);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        ProfileScreen3 p = shop.itemPanel;
        for (int k = 0; k < 7; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        type("上海");
        Thread.sleep(1500);
        table(p.menu, "after region");
        for (int k = 0; k < 8; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        type("开心");
        Thread.sleep(1500);
        table(p.menu, "after mood");
        for (int k = 0; k < 6; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1500);
        dump("wallet from profile");
        Object t = shop.screenStack.lastElement();
        if (t instanceof MainPage) page((MainPage) t, "pushed wallet");
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(800);
        dump("back");
        for (int k = 0; k < 2; k++) Emulator.key(Emulator.UP);
        System.out.println("### cursor " + p.menu.cursor);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1500);
        dump("rank from profile");
        t = shop.screenStack.lastElement();
        if (t instanceof ScreenManager) table(((ScreenManager) t).friendList.list, "pushed rank");
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(800);
        dump("back2");
    }
    @Test
    public void probe9() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.LEFT);
        Thread.sleep(1000);
        MainPage m = shop.mailPanel;
        for (int k = 0; k < 3; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        System.out.println("### pages " + m.pages);
        Thread.sleep(5000);
        System.out.println("### pages " + m.pages);
        Thread.sleep(17000);
        System.out.println("### pages " + m.pages);
        Thread.sleep(5000);
        System.out.println("### pages " + m.pages);
    }
    public void probe5() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.LEFT);
        Thread.sleep(1000);
        MainPage m = shop.mailPanel;
        page(m, "wallet");
        for (int k = 0; k < 5; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(2000);
        page(m, "offer binary");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(3000);
        page(m, "offer wap");
        dump("wap");
        System.out.println("### finished " + midlet.Dance.finished);
    }
    public void probe4() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        for (int k = 0; k < 11; k++) Emulator.servers.addAccount("p" + k, "x");
        Emulator.login("alice", "pw1");
        Emulator.key('5');
        Emulator.waitForTop(ScreenManager.class);
        Thread.sleep(3000);
        ScreenManager sm = (ScreenManager) Emulator.top();
        RankScreen r = sm.friendList;
        table(r.list, "groups");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        System.out.println("### current " + r.current);
        table(r.tabs, "rank p1");
        for (int k = 0; k < 10; k++) Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        table(r.tabs, "rank p2");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        table(r.tabs, "rank p1 again");
        Thread.sleep(1500);
        System.out.println("### sm screens " + sm.screens + " tabs cursor " + r.tabs.cursor + " current " + r.current + " " + r.tabs);
        System.out.println("### sm screens " + sm.screens);
        MenuScreen menu = (MenuScreen) sm.screens.lastElement();
        Emulator.key(Emulator.DOWN);Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        System.out.println("### sm screens " + sm.screens);
        ProfileScreen3 ps = (ProfileScreen3) sm.screens.lastElement();
        table(ps.menu, "profile");
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(500);
        System.out.println("### sm screens " + sm.screens);
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(500);
        System.out.println("### current " + r.current);
        Emulator.key(Emulator.RIGHT_SOFT);
        Thread.sleep(500);
        dump("back");
    }
    public void probe3() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.LEFT);
        Thread.sleep(1000);
        MainPage m = shop.mailPanel;
        page(m, "wallet");
        Emulator.key(Emulator.DOWN);Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(1000);
        page(m, "offer 1");
        Thread.sleep(2000);
        page(m, "offer 1 later");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(2000);
        page(m, "offer 2");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(2000);
        page(m, "offer 3");
        System.out.println("### current " + Emulator.current());
        Emulator.waitFor("form", new Emulator.Condition() { public boolean met() { return Emulator.current() instanceof ResultScreen; } });
        ResultScreen form = (ResultScreen) Emulator.current();
        form.nameField.setString("alice");
        form.passwordField.setString("pw1");
        form.coinField.setString("10");
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(form.okCommand, form);
        Thread.sleep(3000);
        page(m, "import");
    }
    public void probe2() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.servers.addAccount("bob", "pw2");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.RIGHT);
        Thread.sleep(1000);
        // gift item 0 to bob
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) innerTop(shop), 2259);
        type("bob");
        Thread.sleep(1000);
        dump("gift bob");
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) innerTop(shop), 2259);
        type("");
        Thread.sleep(1000);
        dump("gift empty");
        Emulator.key(Emulator.FIRE);
        // buy 0,1,2,3
        for (int k = 0; k < 4; k++) {
            Emulator.key(Emulator.FIRE);
            pick((CountdownChoiceScreen) innerTop(shop), 2258);
            Thread.sleep(800);
            dump("buy " + k);
            Emulator.key(Emulator.FIRE);
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.RIGHT);
        Thread.sleep(1000);
        System.out.println("### bag selected=" + shop.tabBar.selected + " items " + shop.giftPanel.itemList.itemCount);
        for (int i = 0; i < shop.giftPanel.itemList.itemCount; i++) System.out.println("   " + shop.giftPanel.itemList.items[i].label + " / " + shop.giftPanel.itemList.items[i].name + " / " + shop.giftPanel.itemList.items[i].kind+ " / " + shop.giftPanel.itemList.items[i].userId);
        // use loudspeaker
        Emulator.key(Emulator.FIRE);
        Thread.sleep(300);
        System.out.println("### bag screens " + shop.giftPanel.screens);
        CountdownChoiceScreen d = (CountdownChoiceScreen) shop.giftPanel.screens.lastElement();
        dlg(d);
        pick(d, 2262);
        type("hello all");
        Thread.sleep(1000);
        System.out.println("### bag screens " + shop.giftPanel.screens + " bubbles " + GameCanvas.bubbles);
        if (shop.giftPanel.screens.lastElement() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) shop.giftPanel.screens.lastElement());
        Emulator.key(Emulator.FIRE);
        Thread.sleep(800);
        System.out.println("### bag items " + shop.giftPanel.itemList.itemCount + " screens " + shop.giftPanel.screens);
        // use points card (now first)
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) shop.giftPanel.screens.lastElement(), 2262);
        Thread.sleep(1000);
        System.out.println("### bag screens " + shop.giftPanel.screens);
        if (shop.giftPanel.screens.lastElement() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) shop.giftPanel.screens.lastElement());
        Emulator.key(Emulator.FIRE);
        Thread.sleep(800);
        // rename card (now first)
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) shop.giftPanel.screens.lastElement(), 2262);
        Thread.sleep(1000);
        System.out.println("### bag screens after rename card " + shop.giftPanel.screens);
        Emulator.key(Emulator.FIRE);
        type("alice2");
        Emulator.key(Emulator.LEFT_SOFT);
        Thread.sleep(1500);
        System.out.println("### bag screens " + shop.giftPanel.screens + " title " + midlet.Dance.titleText);
        if (shop.giftPanel.screens.lastElement() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) shop.giftPanel.screens.lastElement());
        Emulator.key(Emulator.FIRE);
        Thread.sleep(800);
        // gender card
        Emulator.key(Emulator.FIRE);
        pick((CountdownChoiceScreen) shop.giftPanel.screens.lastElement(), 2262);
        Thread.sleep(1000);
        System.out.println("### bag screens after gender card " + shop.giftPanel.screens + " keyState " + midlet.Dance.keyState);
        Emulator.key(Emulator.DOWN);Emulator.key(Emulator.DOWN);Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT_SOFT);
        Thread.sleep(1500);
        System.out.println("### bag screens " + shop.giftPanel.screens + " keyState " + midlet.Dance.keyState);
        if (shop.giftPanel.screens.lastElement() instanceof CountdownChoiceScreen) dlg((CountdownChoiceScreen) shop.giftPanel.screens.lastElement());
        dump("end");
    }
    public void probeX() throws Exception {
        Emulator.startAtMainMenu();
        Emulator.servers.addAccount("alice", "pw1");
        Emulator.login("alice", "pw1");
        Emulator.key('2');
        Emulator.waitForTop(ShopScreen.class);
        Thread.sleep(1000);
        final ShopScreen shop = (ShopScreen) Emulator.top();
        Emulator.key(Emulator.RIGHT);
        Thread.sleep(1000);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        dump("item chosen");
        pick((CountdownChoiceScreen) shop.screenStack.lastElement(), 2258);
        Thread.sleep(1000);
        dump("bought");
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        dump("after ok");
        Emulator.key(Emulator.DOWN);Emulator.key(Emulator.DOWN);Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        dump("item 4 chosen");
        pick((CountdownChoiceScreen) shop.screenStack.lastElement(), 2258);
        Thread.sleep(1000);
        dump("bought 4");
        pick((CountdownChoiceScreen) shop.screenStack.lastElement(), 167);
        Thread.sleep(1000);
        dump("167");
        Thread.sleep(3000);
        dump("167 later");
        Thread.sleep(5000);
        dump("167 later");
    }
}
