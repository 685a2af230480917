/*
 * Lists the user's items and lets one be used, through a stack of sub-screens kept in screens. The
 * item menu sits at the bottom, and the shared dialog and profile forms are pushed over it; events
 * go from the top down, and painting goes from the bottom up. onShow sends MyItemsRequest, and its
 * 656 reply fills the menu and the itemIds and itemTypes table that typeById searches. Choosing an
 * item pushes a use or cancel dialog. Use either opens a text box whose result returns as 2263, or
 * sends a ChatPacket at once and records pendingAction, which the 654 reply reads to decide which
 * profile form to open. Replies 617 and 658 copy Dance's pending new values into its current
 * fields on success and show a result dialog, and each handled reply resets the progress bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class ItemBagScreen extends BaseScreen {

    public ItemBagScreen(Dance midlet) {
        screens = new Vector();
        this.midlet = midlet;
        // One dialog object is reused for every prompt and result message, which is why each use
        // calls clear before setting text.
        dialog = new CountdownChoiceScreen(192);
        itemList = new ScrollMenu();
        itemList.setCapacity(12);
        itemList.setLeftButton(0, "");
        itemList.setRightButton(125, "返回");
        itemList.setIconPosition(100, 60);
        itemList.layoutStyle = 1;
        // The item list is the base of the stack, so popping a dialog or form returns to it.
        push(itemList);
        // This value is what requestItems sends as the request's count field.
        gender = 1;
    }

    public final void onShow() {
        requestItems();
    }

    private void requestItems() {
        MyItemsRequest request = new MyItemsRequest();
        request.count = gender;
        Dance.getGameCanvas().sendMessage(request);
        ProgressBar.getInstance().start(30000, 130);
    }

    public final boolean handleEvent(UiEvent uiEvent) {
        // Walks from the last element (top) down to the first, and stops at the first screen that
        // handles the event.
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen)screens.elementAt(screens.size() - i - 1);
            if (screen.handleEvent(uiEvent))
                return true;
        }

        boolean handled = false;
        switch (uiEvent.type) {
        case 5:
            // handleMenuEvent returns true for every code it knows and false for the rest.
            return handleMenuEvent(uiEvent);

        case 6:
            handled = handleNetEvent(uiEvent);
            break;
        }
        return handled;
    }

    private boolean handleMenuEvent(UiEvent uiEvent) {
        switch (uiEvent.code) {
        default:
            return false;

        case 2265:
            // Each result dialog is set up with 2265 as its close code, so closing it pops it off
            // the stack through this case.
            popScreen();
            break;

        case 2262:
            RoomInfo selected = itemList.getSelectedItem();
            // type is 0 when nothing is selected or the item's id is not in the cached table.
            int type = selected != null ? typeById(selected.kind) : 0;
            if (selected != null) {
                // Type 1 closes the dialog and asks for text; the box's recordId is 2263, the code
                // handled below with the entered string as payload.
                if (type == 1) {
                    popScreen();
                    GameCanvas.markReady();
                    TextInputBox inputBox = new TextInputBox(midlet, "内容：", 24, 3, 0, null);
                    inputBox.recordId = 2263;
                    midlet.showDisplayable(inputBox);
                } else {
                    // Type 3 with kind 4 sets pendingAction 4 and any other type 3 sets 5; other
                    // types set 0. On a successful 654 reply, 4 opens the profile form in mode 2
                    // and 5 opens it in mode 3.
                    if (type == 3)
                        if (selected.kind == 4)
                            pendingAction = 4;
                        else
                            pendingAction = 5;
                    else
                        pendingAction = 0;
                    // Sends the item's kind with empty text; unlike case 2263, it starts no
                    // progress bar.
                    ChatPacket chatPacket = new ChatPacket();
                    chatPacket.setMessage(selected.kind, "");
                    Dance.getGameCanvas().sendMessage(chatPacket);
                    popScreen();
                }
            }
            break;

        case 2263:
            String content = (String)uiEvent.payload;
            // A null payload sends nothing.
            if (content != null) {
                RoomInfo target = itemList.getSelectedItem();
                if (target != null) {
                    ChatPacket chatPacket = new ChatPacket();
                    chatPacket.setMessage(target.kind, content);
                    Dance.getGameCanvas().sendMessage(chatPacket);
                    ProgressBar.getInstance().start(30000, 130);
                }
            }
            break;

        case 2261:
            // The payload is the chosen RoomInfo; its name becomes the dialog text before the use
            // and cancel options are added.
            RoomInfo item = (RoomInfo)uiEvent.payload;
            if (item != null) {
                dialog.clear();
                dialog.setPages(item.name);
                dialog.addItem(2262, "使用");
                dialog.addItem(2265, "取消");
                push(dialog);
            }
            break;

        case 2266:
            // 2266 is the close code of the dialog shown when the new name equals the old one; it
            // reopens the mode 3 form filled from Dance's stored values.
            ProfileScreen editForm = new ProfileScreen(midlet, (byte)3);
            editForm.setValues(Dance.titleText, Dance.password, Dance.gender, null, null, null);
            editForm.background = GameCanvas.background;
            editForm.submitCount = 1;
            editForm.setRightButton(0, " ");
            push(editForm);
            break;
        }
        return true;
    }

    private int typeById(int id) {
        // Linear search; if an id appears twice, the first entry's type wins.
        for (int j = 0; j < itemCount; j++)
            if (itemIds[j] == id)
                return itemTypes[j];

        return 0;
    }

    private boolean handleNetEvent(UiEvent uiEvent) {
        switch (uiEvent.code) {
        default:
            return false;

        case 617:
            ProfileEditReply genderResult = (ProfileEditReply)uiEvent.payload;
            // On result 0, Dance.newGender becomes the current gender; either way pendingAction is
            // cleared afterwards.
            if (genderResult.result == 0) {
                Dance.gender = Dance.newGender;
                dialog.clear();
                dialog.setPages("改变性别成功！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
            } else {
                dialog.clear();
                dialog.setPages("改变性别失败！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
            }
            pendingAction = 0;
            ProgressBar.getInstance().reset();
            break;

        case 654:
            ItemUseReply useResult = (ItemUseReply)uiEvent.payload;
            switch (useResult.result) {
            default:
                break;

            case 0:
                // pendingAction is consulted only when the use succeeded.
                if (pendingAction == 4) {
                    ProfileScreen editForm = new ProfileScreen(midlet, (byte)2);
                    editForm.background = GameCanvas.background;
                    editForm.submitCount = 1;
                    editForm.setValues(Dance.titleText, Dance.password, Dance.gender, null, null, null);
                    editForm.setRightButton(0, " ");
                    push(editForm);
                } else
                if (pendingAction == 5) {
                    ProfileScreen editForm = new ProfileScreen(midlet, (byte)3);
                    editForm.setValues(Dance.titleText, Dance.password, Dance.gender, null, null, null);
                    editForm.background = GameCanvas.background;
                    editForm.submitCount = 1;
                    editForm.setRightButton(0, " ");
                    push(editForm);
                } else
                if (useResult.description.length() != 0) {
                    dialog.clear();
                    dialog.setPages(new StringBuffer("恭喜您！").append(useResult.description).append(",继续努力吧！").toString());
                    dialog.setMode(1, 3, 2265);
                    push(dialog);
                } else {
                    dialog.clear();
                    dialog.setPages("恭喜您！道具设置成功！");
                    dialog.setMode(1, 3, 2265);
                    push(dialog);
                }
                ProgressBar.getInstance().reset();
                break;

            // Results 1 and 2 show different failure texts; any other result shows no dialog.
            case 1:
                dialog.clear();
                dialog.setPages("使用道具失败！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
                break;

            case 2:
                dialog.clear();
                dialog.setPages("您没有此道具，使用道具失败！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
                break;
            }
            // Every 654 reply, whatever its result, asks for the item list again.
            requestItems();
            ProgressBar.getInstance().reset();
            break;

        case 656:
            MyItemsReply items = (MyItemsReply)uiEvent.payload;
            // The menu is cleared before the result is checked, so a nonzero result leaves it
            // empty.
            itemList.clearItems();
            if (items.result == 0) {
                // The cache arrays are replaced as a whole, and itemCount equals their length, so
                // typeById never reads past them.
                itemIds = null;
                itemTypes = null;
                itemCount = items.entryCount;
                itemIds = new int[items.entryCount];
                itemTypes = new int[items.entryCount];
                for (int i = 0; i < items.entryCount; i++) {
                    itemIds[i] = items.ids[i];
                    itemTypes[i] = items.types[i];
                    itemList.addItem(items.ids[i], items.descriptions[i], items.names[i], 0x8d5, 0xffffff, null);
                }

                // All entries are shown as one page.
                itemList.setPageInfo(1, 1);
            }
            ProgressBar.getInstance().reset();
            break;

        case 658:
            AccountEditReply renameResult = (AccountEditReply)uiEvent.payload;
            switch (renameResult.result) {
            default:
                break;

            case 0:
                // On success the pending nickname, password and gender become current and are
                // saved before the dialog opens.
                Dance.titleText = Dance.newNickname;
                Dance.password = Dance.newPassword;
                Dance.gender = Dance.newGender;
                GameCanvas.saveProgress();
                dialog.clear();
                dialog.setPages("修改名字成功！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
                break;

            case 1:
                dialog.clear();
                dialog.setPages("修改名字失败！");
                dialog.setMode(1, 3, 2265);
                push(dialog);
                break;

            case 2:
                dialog.clear();
                dialog.setPages("输入名字和原名字相同，修改名字失败！");
                // This dialog closes with 2266 instead of 2265, which leads to the edit form
                // again.
                dialog.setMode(1, 3, 2266);
                push(dialog);
                break;
            }
            pendingAction = 0;
            ProgressBar.getInstance().reset();
            break;
        }
        return true;
    }

    public final void paint(Graphics g) {
        // Paints from the bottom up, so the top screen is drawn last, over the ones below it.
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen)screens.elementAt(i);
            screen.paint(g);
        }

    }

    private void push(BaseScreen screen) {
        // top always mirrors the last element of screens.
        top = screen;
        screens.addElement(top);
    }

    private boolean popScreen() {
        // After removing the top, the newly exposed screen gets onHide, or top becomes null when
        // the stack is empty; with an empty stack the method returns false.
        if (screens.size() > 0) {
            screens.removeElementAt(screens.size() - 1);
            if (screens.size() > 0) {
                top = (BaseScreen)screens.elementAt(screens.size() - 1);
                top.onHide();
            } else {
                top = null;
            }
            return true;
        } else {
            return false;
        }
    }

    public final void release() {
        // Drops the menu, the dialog and the whole stack, then asks for a garbage collection.
        itemList = null;
        dialog = null;
        if (screens != null) {
            screens.removeAllElements();
            screens = null;
        }
        System.gc();
    }

    public Dance midlet;
    public Vector screens;
    /**
     * The screen most recently pushed, or the one exposed by popScreen.
     */
    public BaseScreen top;
    public ScrollMenu itemList;
    public CountdownChoiceScreen dialog;
    /**
     * Number of entries in itemIds and itemTypes, set from the last successful 656 reply.
     */
    public int itemCount;
    public int itemIds[];
    public int itemTypes[];
    /**
     * 0, 4 or 5 as set by the use command; replies 617, 654 (on success) and 658 read or clear it.
     */
    public int pendingAction;
    public int gender;
}
