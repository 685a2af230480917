/*
 * Runs the in-room view: a stack of BaseScreen overlays sits on top of a tabbed menu that holds
 * the room display and the chat list. Events pass down the stack from the top screen first, and
 * fall through to this class only if nothing consumes them. Room events (type 5) come from menu
 * items and dialogs, and most send a request through the game canvas, often starting a progress
 * bar. Network events (type 6) carry server replies, which usually reset that bar and show a
 * result dialog. The shared roomMenu and dialog are cleared before each reuse, and pop closes
 * whatever is on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

// 游戏房间主界面控制器 - 管理房间内的所有UI屏幕和事件处理
public final class LobbyScreen extends BaseScreen {

    /**
     * Bottom-to-top order is the drawing order in paint and the reverse of the dispatch order in
     * handleEvent; the constructor puts menu at the bottom.
     */
    public Vector screens;     // 屏幕栈，用于管理屏幕切换
    public TabCarousel menu;       // 主菜单容器
    public Dance midlet;       // 主应用类引用
    
    // UI组件 - 房间中的各种界面元素
    public MenuScreen   roomMenu;  // 房间操作菜单
    /**
     * Shared by every notice and choice below; each use calls clear first, so pages and items from
     * an earlier notice never carry over.
     */
    public CountdownChoiceScreen dialog;  // 对话框屏幕
    /**
     * Its ownerFlag, keyMode, syncMode, roomIndex and menu decide which options the handlers build
     * and which request fields they send.
     */
    public RoomScreen   room;      // 房间显示屏幕
    /**
     * Its messageList receives each forwarded line in case 545 and supplies the selected speaker
     * in case 2114.
     */
    public ChatScreen   chat;       // 聊天屏幕

    // 构造函数 - 初始化房间的所有UI组件并建立UI层次结构
    public LobbyScreen(Dance midlet) {
        this.midlet = midlet;
        screens = new Vector();

        // 创建主容器菜单
        menu = new TabCarousel(midlet);
        // 创建房间显示组件
        room = new RoomScreen();
        // 创建聊天组件
        chat = new ChatScreen(midlet);
        // 创建房间操作菜单
        roomMenu = new MenuScreen();
        // 创建对话框组件
        dialog = new CountdownChoiceScreen(210);
        // 将列表组件添加到主菜单
        menu.addWidget(room, 14);
        menu.addWidget(chat, 6);
        // Called after both addWidget calls, so the widget count includes room and chat.
        menu.fixWidgetCount();
        // 显示主菜单
        push(menu);
    }

    // 处理房间事件的分发器
    // 根据事件类型将事件路由到相应的处理方法
    // 参数: e - 要处理的事件
    // 返回: true表示事件已处理，false表示未处理
    public final boolean handleEvent(UiEvent e) {
        // 首先交给栈中的屏幕处理（从顶层开始）
        for (int i = (screens.size() - 1); i >= 0; i--)
            if (((BaseScreen) screens.elementAt(i)).handleEvent(e)) return true;

        // Reached only when no stacked screen handled the event; type 2 with code 12 is turned
        // into room event 2201, which opens the chat input for everyone.
        switch (e.type) {
            case 6:  // 网络消息事件
                return handleNetEvent(e);
            case 5:  // 房间相关事件
                return handleRoomEvent(e);
            case 2:
                switch (e.code) {
                    case 12:
                        postEvent(5, 2201);
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    // 处理房间相关事件 - 管理房间操作、玩家交互和对话框
    private boolean handleRoomEvent(UiEvent e) {
        // Codes 168 and 2103 only close the top overlay. Most other codes build a request, send it
        // through the game canvas, and close the menu that raised them.
        switch (e.code) {
            case 168:
                pop();
                return true;
            case 2103:
                // 返回或取消操作
                pop();
                return true;
            case 2104:
                // 2104 leaves a room that sits in the lobby (MainScreen). A room opened by GameCanvas
                // (626, 677) leaves with the 返回 command it was given there.
                if (room.menu.rightCommand == 2104)
                    return false;
                // Otherwise the room's own back command is reposted. When that command is 2104
                // itself the method returns false instead, because reposting 2104 would bring it
                // straight back here again and again.
                postEvent(5, room.menu.rightCommand);
                return true;
            case 2105:
                // 选择奖金金额后发送设置请求
                RoomInfo bonusItem = (RoomInfo) e.payload;
                // The dialog built in case 2152 offers this code; the chosen entry's kind is sent
                // as the value. A null payload sends nothing and leaves the dialog open.
                if (bonusItem != null) {
                    BonusRequest bonusRequest = new BonusRequest();
                    bonusRequest.value = bonusItem.kind;
                    Dance.getGameCanvas().sendMessage(bonusRequest);
                    ProgressBar.getInstance().start(30000, 130);
                    pop();
                }
                return true;
            case 2106:
                // 踢出房间
                SimpleRequest kickRequest = new SimpleRequest();
                // Closes the player menu and starts the progress bar; the kick reply, network code
                // 538, resets the bar.
                kickRequest.value = 1;
                Dance.getGameCanvas().sendMessage(kickRequest);
                pop();
                ProgressBar.getInstance().start(30000, 130);
                return true;
            case 2107:
                // 房间设定的音乐未下载 - 提示下载或无声运行
                // The music name: RoomScreen posts it when the room music changes, 631 below on entering.
                String musicName = (String) e.payload;
                // A null name skips the prompt. The download choice hands the name on as item data
                // for case 2117; the other choice posts 2103, which only closes the dialog.
                if (musicName != null) {
                    dialog.clear();
                    dialog.setPages(new StringBuffer("\u60a8\u672a\u4e0b\u8f7d\u623f\u95f4\u8bbe\u5b9a\u7684\u97f3\u4e50\u201c")
                            .append(musicName)
                            .append("\u201d\uff0c\u56e0\u6b64\uff0c\u6e38\u620f\u5c06\u65e0\u58f0\u8fd0\u884c\u3002")
                            .toString());
                    dialog.addNamedItem(2117, "\u7acb\u5373\u4e0b\u8f7d\u97f3\u4e50", musicName);
                    dialog.addItem(2103, "\u65e0\u58f0\u5c31\u65e0\u58f0");
                    push(dialog);
                }
                return true;
            case 2108:
                // 输入被邀请人名字
                GameCanvas.markReady();
                midlet.showMessage("", 100002);
                pop();
                return true;
            case 2109:
                // 邀请好友 - 打开好友列表界面
                pop();
                FriendsScreenManager inviteFriendsScreen = new FriendsScreenManager(midlet);
                inviteFriendsScreen.onHide();
                inviteFriendsScreen.menu.selectWidget(1);
                inviteFriendsScreen.menu.markUnfocused();
                inviteFriendsScreen.friendList.setInviteCommand();
                inviteFriendsScreen.friendList.menu.setLeftButton(0, "");
                inviteFriendsScreen.friendList.menu.setRightButton(2103, "返回");
                push(inviteFriendsScreen);
                return true;
            case 2110:
                // 房主设置的奖金通知 - 接受或退出房间
                Integer winAmount = (Integer) e.payload;
                // Accepting posts 2103, which just closes the notice; refusing posts 2104, which
                // takes the leave path in case 2104.
                if (winAmount != null) {
                    dialog.clear();
                    dialog.setPages(new StringBuffer("\u623f\u4e3b\u5c06\u6b64\u623f\u95f4\u5956\u91d1\u8bbe\u7f6e\u4e3a\u201c").append(winAmount).append("G。").toString());
                    dialog.addItem(2103, "\u63a5\u53d7");
                    dialog.addItem(2104, "\u62d2\u7edd\uff0c\u9000\u51fa\u623f\u95f4");
                    push(dialog);
                }
                return true;
            case 2111:
                // 发送留言 - 打开输入框
                RoomInfo messageTarget = (RoomInfo) e.payload;
                // The chosen name returns with event 100000, where any name other than the
                // broadcast literal sends a private message. The menu is popped even when the
                // payload is null.
                if (messageTarget != null) {
                    GameCanvas.markReady();
                    midlet.showMessage(messageTarget.name, 100000);
                }
                pop();
                return true;
            case 2112:
                // 加为好友 - 打开输入框
                RoomInfo friendTarget = (RoomInfo) e.payload;
                // The entered text returns with event 100001 below; the menu closes whether or not
                // the payload was present.
                if (friendTarget != null) {
                    GameCanvas.markReady();
                    midlet.showMessage(friendTarget.name, 100001);
                }
                pop();
                return true;
            case 2113:
                // 查看玩家资料
                RoomInfo viewTarget = (RoomInfo) e.payload;
                // The player menu is swapped for the profile screen, so the profile's 2103 back
                // button returns straight to the room.
                if (viewTarget != null) {
                    PlayerProfileScreen profile = new PlayerProfileScreen(midlet);
                    pop();
                    push(profile);
                    profile.openProfile(viewTarget.name);
                    profile.menu.setRightButton(2103, "返回");
                }
                return true;
            case 2114:
                // 用户选择了聊天列表中的玩家 - 显示操作选项
                RoomInfo speaker = chat.messageList.getSelectedItem();
                if (speaker != null) {
                    roomMenu.clear();
                    roomMenu.addTaggedItem(2112, "加为好友", 0, speaker.name);
                    roomMenu.addTaggedItem(2111, "发送留言", 0, speaker.name);
                    roomMenu.addTaggedItem(2113, "查看玩家", 0, speaker.name);
                    roomMenu.addItem(2103, "取消");
                    push(roomMenu);
                }
                return true;
            case 2115:
                // 发送退出请求
                LeaveRoomRequest exitRequest = new LeaveRoomRequest();
                // The leave request is sent and 113 is posted at once, with no progress bar and no
                // wait for a reply.
                Dance.getGameCanvas().sendMessage(exitRequest);
                postEvent(5, 113);
                return true;
            case 2116:
                // 发送退出请求后再发送登录请求
                LeaveRoomRequest logoutRequest = new LeaveRoomRequest();
                // Both requests go out in this order, leaving the room before the lobby, and then
                // the same 113 is posted as in case 2115.
                Dance.getGameCanvas().sendMessage(logoutRequest);
                LeaveLobbyRequest leaveLobby = new LeaveLobbyRequest();
                Dance.getGameCanvas().sendMessage(leaveLobby);
                postEvent(5, 113);
                return true;
            case 2117:
                // 立即下载音乐 - 进入音乐列表
                RoomInfo musicRoom = (RoomInfo) e.payload;
                // Sends a DataPacket carrying the name and shows the music list paused, with a
                // 2103 back button. A null payload does nothing and still counts as handled.
                if (musicRoom != null) {
                    MusicListScreen musicList = new MusicListScreen(midlet);
                    musicList.onHide();
                    musicList.songList.paused = true;
                    musicList.menu.markUnfocused();
                    musicList.songList.menu.setRightButton(2103, "返回");
                    DataPacket songRequest = new DataPacket();
                    songRequest.setPayload(3, 1, musicRoom.name);
                    Dance.getGameCanvas().sendMessage(songRequest);
                    push(musicList);
                    ProgressBar.getInstance().start(30000, 130);
                }
                return true;
            case 2151:
                // 房主打开游戏设置菜单
                if (room.ownerFlag == 1) {
                    roomMenu.clear();
                    if (room.keyMode == 4) {
                        roomMenu.addItem(2155, "键数：八键");
                    }
                    else {
                        roomMenu.addItem(2154, "键数：四键");
                    }
                    if (room.syncMode == 0) {
                        roomMenu.addItem(2161, "模式：同步");
                    }
                    else {
                        roomMenu.addItem(2160, "模式：自由");
                    }
                    roomMenu.addItem(2103, "取消");
                    push(roomMenu);
                }
                return true;
            case 2152:
                // 房主设置奖金金额
                if (room.ownerFlag == 1) {
                    dialog.clear();
                    dialog.setPages("\u8d25\u65b9\u5c06\u53d1\u5956\u91d1\u7ed9\u80dc\u65b9\uff0c\u91d1\u989d\u4efb\u9009\u5982\u4e0b\uff1a");
                    dialog.addTaggedItem(2105, "10G", 10);   // 10G奖金选项
                    dialog.addTaggedItem(2105, "50G", 50);   // 50G奖金选项
                    dialog.addTaggedItem(2105, "100G", 100); // 100G奖金选项
                    dialog.addTaggedItem(2105, "200G", 200); // 200G奖金选项
                    dialog.addItem(2103, "取消");
                    push(dialog);
                }
                return true;
            case 2153:
                // 打开音乐列表
                MusicListScreen playlistScreen = new MusicListScreen(midlet);
                playlistScreen.onHide();
                push(playlistScreen);
                playlistScreen.canSetCurrent = true;
                playlistScreen.handleMenuAction(8);
                playlistScreen.menu.markUnfocused();
                MusicListScreen.playlistView.setRightButton(2103, "返回");
                return true;
            case 2154:
                // 房主选择四键模式
                ValuePacket quadKeyRequest = new ValuePacket();
                // The menu closes at once, and no progress bar is started, unlike the mode changes
                // in 2160 and 2161.
                quadKeyRequest.value = 4;
                Dance.getGameCanvas().sendMessage(quadKeyRequest);
                pop();
                return true;
            case 2155:
                // 房主选择八键模式
                ValuePacket octKeyRequest = new ValuePacket();
                octKeyRequest.value = 8;
                Dance.getGameCanvas().sendMessage(octKeyRequest);
                pop();
                return true;
            case 2157:
                // Codes 2157 and 2158 send reason 0 and reason 1 respectively, and leave the
                // screen stack as it is.
                RequestPacket denyRequest = new RequestPacket();
                denyRequest.reason = 0;
                Dance.getGameCanvas().sendMessage(denyRequest);
                return true;
            case 2158:
                RequestPacket acceptRequest = new RequestPacket();
                acceptRequest.reason = 1;
                Dance.getGameCanvas().sendMessage(acceptRequest);
                return true;
            case 2160:
                // 房主选择自由模式
                PlayModeRequest freeModeRequest = new PlayModeRequest();
                // Starts the progress bar; network code 633 later resets it and reports failures 1
                // and 2.
                freeModeRequest.value = 0;
                Dance.getGameCanvas().sendMessage(freeModeRequest);
                ProgressBar.getInstance().start(30000, 130);
                pop();
                return true;
            case 2161:
                // 房主选择同步模式
                PlayModeRequest syncModeRequest = new PlayModeRequest();
                syncModeRequest.value = 1;
                Dance.getGameCanvas().sendMessage(syncModeRequest);
                ProgressBar.getInstance().start(30000, 130);
                pop();
                return true;
            case 2162:
                // 用户选择了房间中的玩家 - 显示操作选项
                RoomInfo roomPlayer = room.menu.getSelectedItem();
                // A null selection opens nothing. Otherwise the items carry the selected player's
                // name for cases 2111, 2113 and 2112.
                if (roomPlayer != null) {
                    roomMenu.clear();
                    roomMenu.addTaggedItem(2111, "发送留言", 0, roomPlayer.name);
                    roomMenu.addTaggedItem(2113, "查看玩家", 0, roomPlayer.name);
                    roomMenu.addTaggedItem(2112, "加为好友", 0, roomPlayer.name);
                    // 房主可以踢人
                    if (room.ownerFlag == 1) {
                        // Only the room owner sees the kick item, which leads to case 2106.
                        roomMenu.addTaggedItem(2106, "踢出房间", 0, roomPlayer.name);
                    }
                    roomMenu.addItem(2103, "取消");
                    push(roomMenu);
                }
                return true;
            case 2163:
                // 用户选择邀请 - 显示邀请菜单
                roomMenu.clear();
                roomMenu.addItem(2109, "邀请好友");
                roomMenu.addItem(2108, "输入被邀请人名字");
                roomMenu.addItem(2103, "取消");
                push(roomMenu);
                return true;
            case 2164:
                // 连接超时，退出房间
                dialog.clear();
                dialog.setPages("\u8fde\u63a5\u8d85\u65f6\uff0c\u60a8\u5c06\u9000\u51fa\u623f\u95f4\u3002");
                // This notice passes 2104 to setMode, where other notices pass 2103, so closing it
                // goes down the leave-room path of case 2104.
                dialog.setMode(1, 3, 2104);
                push(dialog);
                return true;
            case 2166:
                // The bag is shown with a 2103 back button, so closing it pops it off the stack.
                ItemBagScreen itemBag = new ItemBagScreen(midlet);
                itemBag.onShow();
                itemBag.itemList.setRightButton(2103, "返回");
                push(itemBag);
                return true;
            case 2201:
                // 打开对大家发言的输入框
                GameCanvas.markReady();
                // The broadcast literal passed here comes back as element 1 in event 100000, which
                // is how that case tells a room-wide message from a private one.
                midlet.showMessage("\u5927\u5bb6", 100000);
                return true;
            case 2219:
                // 向所选玩家发送邀请
                RoomInfo invitee = (RoomInfo) e.payload;
                // Sends the same NamedRequest as case 100002, built from the current roomIndex and
                // the chosen name; a null payload leaves the list open.
                if (invitee != null) {
                    NamedRequest gameRequest = new NamedRequest();
                    gameRequest.setPayload(room.roomIndex, invitee.name);
                    Dance.getGameCanvas().sendMessage(gameRequest);
                    ProgressBar.getInstance().start(30000, 130);  // 显示30秒加载指示器
                    pop();
                }
                return true;
            case 100000:  // 发言/留言输入完成
                String[] input = (String[]) e.payload;
                if (input != null) {
                    // Element 0 is the typed text. Element 1 equal to the broadcast literal sends
                    // a room chat with no progress bar; any other value is used as the recipient
                    // of a private message, which waits on the progress bar until reply 559.
                    if (input[1].equals("\u5927\u5bb6")) {
                        // 对大家发言
                        RoomChatRequest chatPacket = new RoomChatRequest();
                        chatPacket.setMessage(input[0], Dance.titleText);
                        Dance.getGameCanvas().sendMessage(chatPacket);
                    }
                    else {
                        // 给指定玩家发送留言
                        PrivateMessageRequest privateMessage = new PrivateMessageRequest();
                        privateMessage.setMessage(input[0], input[1], Dance.titleText);
                        Dance.getGameCanvas().sendMessage(privateMessage);
                        ProgressBar.getInstance().start(30000, 130);
                    }
                }
                return true;
            case 100001:  // 加为好友输入完成
                String[] friendInput = (String[]) e.payload;
                if (friendInput != null) {
                    AddFriendRequest addFriend = new AddFriendRequest();
                    // Element 1 is passed first and element 0 second; the reply, network code 547,
                    // resets the progress bar.
                    addFriend.setCredentials(friendInput[1], friendInput[0]);
                    Dance.getGameCanvas().sendMessage(addFriend);
                    ProgressBar.getInstance().start(30000, 130);
                }
                return true;
            case 100002:  // 邀请输入完成
                String[] inviteData = (String[]) e.payload;
                // Both the input and the room view must be present, because the room supplies
                // roomIndex.
                if (inviteData != null && room != null) {
                    NamedRequest challengeRequest = new NamedRequest();
                    // The invitee name is element 0, sent with the current room.roomIndex.
                    challengeRequest.setPayload(room.roomIndex, inviteData[0]);
                    Dance.getGameCanvas().sendMessage(challengeRequest);
                    ProgressBar.getInstance().start(30000, 130);
                }
                return true;
            default:
                return false;
        }
    }

    // 处理来自服务器的网络消息
    private boolean handleNetEvent(UiEvent e) {
        // Reply cases reset the progress bar that the matching request started. Codes 521, 545 and
        // 594 do not reset it. Result values with no case show no dialog, but the bar is still
        // reset.
        switch (e.code) {
            case 544:
                // 发言结果
                RoomChatReply chatReply = (RoomChatReply) e.payload;
                // Only result 1 shows a failure; other results show nothing.
                if (chatReply.result == 1) {
                    dialog.clear();
                    dialog.setPages("\u53d1\u8a00\u5931\u8d25\uff01");
                    dialog.setMode(1, 3, 2103);
                    push(dialog);
                }
                ProgressBar.getInstance().reset();
                return true;
            case 538:
                // 踢人结果
                KickReply kickReply = (KickReply) e.payload;
                // Results 0–2 show a notice closed with 2103. Result 3 means this player was
                // removed, so its notice uses 2104 and leads out of the room.
                switch (kickReply.result) {
                    case 0:
                        dialog.clear();
                        dialog.setPages("\u8e22\u4eba\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 1:
                        dialog.clear();
                        dialog.setPages("\u60a8\u4e0d\u662f\u623f\u4e3b\uff0c\u4e0d\u80fd\u8e22\u4eba\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("\u60a8\u628a\u5bf9\u65b9\u8e22\u51fa\u4e86\u623f\u95f4\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 3:
                        dialog.clear();
                        dialog.setPages("\u60a8\u88ab\u623f\u4e3b\u8e22\u51fa\u4e86\u623f\u95f4\uff01");
                        dialog.setMode(1, 3, 2104);
                        push(dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 547:
                // 添加好友结果
                AddFriendReply friendReply = (AddFriendReply) e.payload;
                // Each of the five results 0–4 shows its own notice closed with 2103; other values
                // show nothing.
                switch (friendReply.result) {
                    case 0:
                        dialog.clear();
                        dialog.setPages("\u6dfb\u52a0\u597d\u53cb\u6210\u529f\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 1:
                        dialog.clear();
                        dialog.setPages("\u5bf9\u65b9\u62d2\u7edd,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("\u8be5\u7528\u6237\u4e0d\u5b58\u5728\u6216\u8005\u7528\u6237\u4e0d\u5728\u7ebf,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 3:
                        dialog.clear();
                        dialog.setPages("\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 4:
                        dialog.clear();
                        dialog.setPages("\u8be5\u7528\u6237\u4e0d\u5728\u7ebf,\u6dfb\u52a0\u597d\u53cb\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 521:
                RoomState configRecord = (RoomState) e.payload;
                // The room view updates only when playerCount is above 0.
                if (configRecord.playerCount > 0)  {
                    room.showRoom(configRecord);
                }
                return true;
            case 635:
                // 设置奖金结果
                PlayerIdPacket playerIdPacket = (PlayerIdPacket) e.payload;
                // Result 3 offers a recharge choice (166) beside cancel instead of a one-button
                // notice; value 0 and unlisted values show nothing.
                switch (playerIdPacket.playerId) {
                    case 1:
                        dialog.clear();
                        dialog.setPages("\u60a8\u4e0d\u662f\u623f\u4e3b\uff0c\u4e0d\u80fd\u4fee\u6539\u5956\u91d1\u91d1\u989d\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("\u8bbe\u7f6e\u5956\u91d1\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 3:
                        dialog.clear();
                        dialog.setPages("\u60a8\u7684G\u5e01\u4e0d\u591f\uff0c\u8bbe\u7f6e\u5956\u91d1\u5931\u8d25\uff01");
                        dialog.addItem(166, "\u73b0\u5728\u5145\u503cG\u5e01");
                        dialog.addItem(2103, "取消");
                        push(dialog);
                        break;
                    case 4:
                        dialog.clear();
                        dialog.setPages("\u5bf9\u65b9\u7684G\u5e01\u4e0d\u591f\uff0c\u8bbe\u7f6e\u5956\u91d1\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 584:
                // 邀请好友结果
                RoomInviteReply inviteReply = (RoomInviteReply) e.payload;
                // Result 0 shows nothing; any other result shows the failure notice.
                if (inviteReply.result == 0) {
                } else {
                    dialog.clear();
                    dialog.setPages("\u9080\u8bf7\u597d\u53cb\u5931\u8d25\uff01");
                    dialog.setMode(1, 3, 2103);
                    push(dialog);
                }
                ProgressBar.getInstance().reset();
                return true;
            case 631:
                // 房间设定的音乐未下载时提示
                RoomJoinPacket joinPacket = (RoomJoinPacket) e.payload;
                // An id of -1 means the music is not found locally, so the prompt event 2107 is
                // posted with the music name.
                if (GameCanvas.indexOfId(joinPacket.musicId) == -1) {
                    postEventWithData(5, 2107, joinPacket.musicName);
                }
                // The reset runs whether or not the missing-music prompt was posted.
                ProgressBar.getInstance().reset();
                return true;
            case 633:
                // 设置游戏模式结果
                BestRecord bestRecord = (BestRecord) e.payload;
                // Only results 1 and 2 show a notice; success stays silent.
                switch (bestRecord.value) {
                    case 1:
                        dialog.clear();
                        dialog.setPages("\u60a8\u4e0d\u662f\u623f\u4e3b\uff0c\u8bbe\u7f6e\u6e38\u620f\u6a21\u5f0f\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("\u8bbe\u7f6e\u6e38\u620f\u6a21\u5f0f\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 523:
                // 设置场景结果
                SetSceneReply reply2 = (SetSceneReply) e.payload;
                // Unlike the other setting replies, success (0) also gets a notice.
                switch (reply2.result) {
                    case 0:
                        dialog.clear();
                        dialog.setPages("\u8bbe\u7f6e\u573a\u666f\u6210\u529f\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 1:
                        dialog.clear();
                        dialog.setPages("\u6ca1\u6709\u6b64\u573a\u666f\uff0c\u8bbe\u7f6e\u573a\u666f\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    case 2:
                        dialog.clear();
                        dialog.setPages("\u8bbe\u7f6e\u573a\u666f\u5931\u8d25\uff01");
                        dialog.setMode(1, 3, 2103);
                        push(dialog);
                        break;
                    default:
                        break;
                }
                ProgressBar.getInstance().reset();
                return true;
            case 559:
                // 发送留言结果
                MessageResultPacket msgResult = (MessageResultPacket) e.payload;
                // Result 0 shows nothing; results 1 and 2 show different failure texts.
                if (msgResult.resultCode == 1) {
                    dialog.clear();
                    dialog.setPages("\u6b64\u7528\u6237\u4e0d\u5b58\u5728\uff0c\u53d1\u9001\u7559\u8a00\u5931\u8d25\uff01");
                    dialog.setMode(1, 3, 2103);
                    push(dialog);
                }
                else if (msgResult.resultCode == 2) {
                    dialog.clear();
                    dialog.setPages("\u53d1\u9001\u7559\u8a00\u5931\u8d25\uff01");
                    dialog.setMode(1, 3, 2103);
                    push(dialog);
                }
                ProgressBar.getInstance().reset();                
                return true;
            case 545:
                // 服务器转发聊天消息给玩家
                ChatMessage chatMsg = (ChatMessage) e.payload;
                // The same sender-plus-text line goes into the chat list and into the room ticker.
                // The list entry is keyed by sender and tagged with 2114, so selecting it opens
                // the speaker menu.
                chat.messageList.addItems(chatMsg.sender, 0, new StringBuffer(String.valueOf(chatMsg.sender)).append("\u8bf4\uff1a").append(chatMsg.message).toString(), 2114, 16777215);
                room.ticker.setText(new StringBuffer(String.valueOf(chatMsg.sender)).append("\u8bf4\uff1a").append(chatMsg.message).toString());  
                // 滚动到最后9条
                if (chat.messageList.itemCount - 9 > chat.messageList.topIndex) {
                    chat.messageList.topIndex = chat.messageList.itemCount - 9;
                }
                return true;
            case 594:
                RoomStateAfterMatch serverReply = (RoomStateAfterMatch) e.payload;
                // The room view updates only when playerCount is above 0.
                if (serverReply.playerCount > 0) {
                    room.showRoom(serverReply);
                }
                return true;
            default:
                return false;
        }
    }

    // 绘制所有屏幕到图形上下文
    // 参数: g - 用于绘制的图形对象
    public final void paint(Graphics g) {
        // Draws from the bottom of the stack upward, so later overlays cover earlier ones; an
        // empty stack draws nothing.
        if (screens.size() > 0) {
            for (int i = 0; i < screens.size(); i++) {
                ((BaseScreen) screens.elementAt(i)).paint(g);
            }
            return;
        }
    }

    // 将新屏幕推入屏幕栈
    // 参数: screen - 要显示的屏幕
    private void push(BaseScreen screen) {
        screens.addElement(screen);
    }

    // 从屏幕栈中移除顶层屏幕并尝试垃圾收集
    private void pop() {
        // On an empty stack nothing is removed, but System.gc still runs.
        if (screens.size() > 0)
            screens.removeElementAt(screens.size() - 1);
        System.gc();
    }

    // 释放所有资源，清空屏幕栈并清除所有组件引用
    public final void release() {
        // The null check means a second call skips the stack step. All widget references are
        // dropped so they can be collected.
        if (screens != null) {
            screens.removeAllElements();
            screens = null;
        }
        menu = null;
        roomMenu = null;
        dialog = null;
        room = null;
        chat = null;
        System.gc();
    }
}
