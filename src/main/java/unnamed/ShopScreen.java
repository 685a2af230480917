/*
 * Runs the shop area as a stack of layers: a TabCarousel of four panels sits at the bottom, with
 * dialogs and sub-screens pushed over it. Events go to the top layer first and reach this class
 * only if no layer takes them; type 5 carries menu commands and type 6 carries server replies.
 * Selecting an item opens a buy/gift/cancel dialog. Buying sends ItemUseRequest, gifting opens a
 * text box whose text comes back as command 2260, and each reply shows its result in the shared
 * dialog. onHide builds all of this and must run before onShow, handleEvent, paint or release.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

// 道具购买与赠送界面
public final class ShopScreen extends BaseScreen {
    /**
     * The last element is the top layer: handleEvent offers events from the end, and paint draws
     * from the start.
     */
    public Vector screenStack;
    public Dance midlet;
    public PlayerProfileScreen profilePanel;
    public ItemBagScreen giftPanel;
    public ItemShop friendList;
    public MainPage mailPanel;
    /**
     * One dialog is reused for every prompt and result; each use clears it first so earlier
     * entries do not linger.
     */
    public CountdownChoiceScreen dialog;
    public TabCarousel tabBar;

    /**
     * Chooses what command 2260 sends: 1 sends a gift via NameRequest2, 2 sends a message via
     * ChatPacket, and 0 sends nothing. This class itself sets it only to 0 and 1.
     */
    public int pendingAction;

    public ShopScreen(Dance midlet) {
        this.midlet = midlet;
    }

    /**
     * Creates a fresh stack, dialog and panels on every call, discarding any earlier ones, and
     * leaves no action pending.
     */
    public final void onHide() {
        this.screenStack = new Vector();
        this.profilePanel = new PlayerProfileScreen(this.midlet);
        this.dialog = new CountdownChoiceScreen(192);
        this.friendList = new ItemShop(this.midlet);
        this.giftPanel = new ItemBagScreen(this.midlet);
        this.mailPanel = new MainPage(this.midlet);
        this.tabBar = new TabCarousel(this.midlet);
        this.tabBar.addWidget(this.profilePanel, 12);
        this.tabBar.addWidget(this.friendList, 16);
        this.tabBar.addWidget(this.giftPanel, 8);
        this.tabBar.addWidget(this.mailPanel, 9);
        this.tabBar.fixWidgetCount();
        // The carousel is the bottom layer, so popping every other layer returns to it.
        pushScreen(this.tabBar);
        this.pendingAction = 0;
    }

    public final void onShow() {
        // Shows the first panel added, profilePanel; tabBar exists only after onHide has run.
        this.tabBar.selectWidget(0);
    }

    public final boolean handleEvent(UiEvent event) {
        int i;
        // 从栈顶开始分发事件
        for (i = 0; i < this.screenStack.size(); i++) {
            if (((BaseScreen)this.screenStack.elementAt(this.screenStack.size() - i - 1)).handleEvent(event)) {
                return true;
            }
        }
        switch (event.type) {
            
            case 5:
                return handleMenuEvent(event);
                
            case 6:
                return handleShopEvent(event);
                
            default:
                return false;
        }
    }

    // 处理菜单与对话框按钮
    private boolean handleMenuEvent(UiEvent event) {
        switch (event.code) {
            
            // Opens a new MainPage over the tabs; its right button posts 2250, which pops it
            // again.
            case 2256:
                MainPage mail = new MainPage(this.midlet);
                mail.titleBar.setRightButton(2250, "返回");
                pushScreen(mail);
                this.tabBar.markUnfocused();
                mail.onShow();
                break;

            case 2264:
                // Builds the screens with onHide and shows them before pushing. Their right button
                // is rewired to 2250, so leaving pops back here.
                ScreenManager rankScreens = new ScreenManager(this.midlet);
                rankScreens.onHide();
                rankScreens.friendList.list.setRightButton(2250, "返回");
                rankScreens.onShow();
                pushScreen(rankScreens);
                break;

            case 2257: // 选中道具，弹出"购买/赠送/取消"
                // The dialog is titled with the item's name, and its buy entry is tagged with the
                // item's kind; a null payload opens nothing.
                RoomInfo selectedItem = (RoomInfo) event.payload;
                if (selectedItem != null) {
                    this.dialog.clear();
                    this.dialog.setPages(selectedItem.name);
                    this.dialog.addTaggedItem(2258, "购买", selectedItem.kind);
                    this.dialog.addItem(2259, "赠送");
                    this.dialog.addItem(2250, "取消");
                    pushScreen(this.dialog);
                }
                break;

            case 2258: // 执行"购买"
                // The item's kind is sent as itemId. The dialog is popped even when the payload is
                // null, and the progress bar runs until the 646 reply resets it.
                RoomInfo purchaseItem = (RoomInfo) event.payload;
                if (purchaseItem != null) {
                    ItemUseRequest purchaseReq = new ItemUseRequest();
                    purchaseReq.itemId = purchaseItem.kind;
                    Dance.getGameCanvas().sendMessage(purchaseReq);
                    ProgressBar.getInstance().start(30000, 130);
                }
                popScreen();
                break;

            case 2260: // 输入赠送对象后发送请求
                String giftText = (String) event.payload;
                // This text comes from the input box opened by 2259. With pendingAction 1 the
                // target is the row selected in friendList, and with 2 the row selected in
                // giftPanel. Either way the action is then cleared, while null text leaves it set
                // for a later 2260.
                if (giftText != null) {
                    if (this.pendingAction == 1) {
                        RoomInfo giftItem = this.friendList.menu.getSelectedItem();
                        if (giftItem != null) {
                            NameRequest2 giftReq = new NameRequest2();
                            giftReq.setPayload(giftItem.kind, giftText);
                            Dance.getGameCanvas().sendMessage(giftReq);
                            ProgressBar.getInstance().start(30000, 130);
                        }
                        this.pendingAction = 0;
                    } else if (this.pendingAction == 2) {
                        RoomInfo chatTarget = this.giftPanel.itemList.getSelectedItem();
                        if (chatTarget != null) {
                            ChatPacket chatPkt = new ChatPacket();
                            chatPkt.setMessage(chatTarget.kind, giftText);
                            Dance.getGameCanvas().sendMessage(chatPkt);
                            ProgressBar.getInstance().start(30000, 130);
                        }
                        this.pendingAction = 0;
                    }
                }
                break;

            case 2250: // 取消/返回
                // The shared back/cancel command: result dialogs, the choice dialog and the
                // rewired back buttons all post it. It clears tab focus and pops the top layer.
                this.tabBar.clearFocus();
                popScreen();
                break;

            case 168:
                // Pops without clearing tab focus.
                popScreen();
                break;

            case 2259: // 打开赠送输入框
                // Set before the choice dialog is popped, so that 2260 knows to send a gift. The
                // text box is shown as a separate displayable, and its recordId of 2260 routes the
                // entered text back here.
                this.pendingAction = 1;
                popScreen();
                GameCanvas.markReady();
                TextInputBox textInput = new TextInputBox(this.midlet, "赠送给：", 16, 2, 0, null);
                textInput.recordId = 2260;
                this.midlet.showDisplayable(textInput);
                break;

            default:
                // Unknown commands return false, so the event stays unhandled.
                return false;
        }
        return true;
    }

    private boolean handleShopEvent(UiEvent event) {
        switch (event.code) {
            case 648:
                // Gift results 0 to 6 each show a message. Results 4 and 5 offer recharge commands
                // 166 or 167 plus cancel; the rest show a single button posting 2250. Unknown
                // codes show nothing, but the progress bar is reset in every case.
                GiftReply tPkt = (GiftReply) event.payload;
                switch (tPkt.result) { // 赠送结果
                    case 0:
                        this.dialog.clear();
                        this.dialog.setPages("赠送道具成功！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 1:
                        this.dialog.clear();
                        this.dialog.setPages("赠送道具失败！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 2:
                        this.dialog.clear();
                        this.dialog.setPages("您没有登陆，赠送道具失败！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 3:
                        this.dialog.clear();
                        this.dialog.setPages("您拥有的道具数量已经达到系统上限，不能赠送新的道具！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 4:
                        this.dialog.clear();
                        this.dialog.setPages("您的G币值不够，不能赠送此道具！");
                        this.dialog.addItem(166, "现在充值G币");
                        this.dialog.addItem(2250, "取消");
                        pushScreen(this.dialog);
                        break;
                    case 5:
                        this.dialog.clear();
                        this.dialog.setPages("您的M币值不够，不能赠送此道具！");
                        this.dialog.addItem(167, "现在充值M币");
                        this.dialog.addItem(2250, "取消");
                        pushScreen(this.dialog);
                        break;
                    case 6:
                        this.dialog.clear();
                        this.dialog.setPages("您已经拥有此道具，不能赠送此道具！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                break;

            case 646:
                // Purchase results arrive in the coins field. Here codes 2 and 3 are the currency
                // shortages, unlike 4 and 5 for gifts.
                CoinReply cReply = (CoinReply) event.payload;
                switch (cReply.coins) { // 购买结果
                    case 0:
                        this.dialog.clear();
                        this.dialog.setPages("购买道具成功！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 1:
                        this.dialog.clear();
                        this.dialog.setPages("购买道具失败！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 2:
                        this.dialog.clear();
                        this.dialog.setPages("您的G币值不够，购买道具失败！");
                        this.dialog.addItem(166, "现在充值G币");
                        this.dialog.addItem(2250, "取消");
                        pushScreen(this.dialog);
                        break;
                    case 3:
                        this.dialog.clear();
                        this.dialog.setPages("您的M币值不够，购买道具失败！");
                        this.dialog.addItem(167, "现在充值M币");
                        this.dialog.addItem(2250, "取消");
                        pushScreen(this.dialog);
                        break;
                    case 4:
                        this.dialog.clear();
                        this.dialog.setPages("您拥有的道具数量已经达到系统上限，不能购买新的道具！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 5:
                        this.dialog.clear();
                        this.dialog.setPages("您的等级太低，不能购买此道具！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 6:
                        this.dialog.clear();
                        this.dialog.setPages("您已经拥有此道具，不能再次购买此道具！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                break;

            case 1292:
                // The result of setting an appearance; unlike the two cases above, it does not
                // reset the progress bar.
                SessionReply itemSet = (SessionReply) event.payload;
                switch (itemSet.result) {
                    case 0:
                        this.dialog.clear();
                        this.dialog.setPages("设置形象成功！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 1:
                        this.dialog.clear();
                        this.dialog.setPages("您已经设置过此形象！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 2:
                        this.dialog.clear();
                        this.dialog.setPages("设置形象失败！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 3:
                        this.dialog.clear();
                        this.dialog.setPages("您的等级不够，不能使用此形象！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    case 4:
                        this.dialog.clear();
                        this.dialog.setPages("您的性别不符合此形象，设置形象失败！");
                        this.dialog.setMode(1, 3, 2250);
                        pushScreen(this.dialog);
                        break;
                    default:
                        break;
                }
                break;

            default:
                return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        // Draws from the bottom up, so the top layer is painted last, over the rest.
        for (int i = 0; i < this.screenStack.size(); i++) {
            ((BaseScreen)this.screenStack.elementAt(i)).paint(g);
        }
    }

    private void pushScreen(BaseScreen screen) {
        this.screenStack.addElement(screen);
    }

    /**
     * Returns false when the stack is empty, leaving it unchanged.
     */
    private boolean popScreen() {
        if (this.screenStack.size() > 0) {
            this.screenStack.removeElementAt(this.screenStack.size() - 1);
            return true;
        }
        return false;
    }

    /**
     * tabBar is released without a null check, so onHide must have run. The stack is emptied
     * before it is dropped.
     */
    public final void release() {
        if (this.screenStack != null) {
            this.screenStack.removeAllElements();
            this.screenStack = null;
        }
        this.tabBar.release();
        this.tabBar = null;
        this.profilePanel = null;
        this.dialog = null;
        this.friendList = null;
        this.giftPanel = null;
        this.mailPanel = null;
        System.gc();
    }
}
