/*
 * Runs the lobby as a stack of overlay screens in panels on top of a tab carousel. Menu commands
 * (event type 5) become request packets sent through the game canvas, and reply packets (type 6)
 * become result dialogs, chat lines or new panels. onHide builds the carousel and the reused
 * dialogs, so it must run before onShow, handleEvent or paint, and release tears them down. An
 * event goes to the topmost panel first, while paint draws every panel from the bottom up. Most
 * requests start the shared ProgressBar with a 30000 ms timeout, and the reply handlers reset it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class MainScreen extends BaseScreen {

	public TabCarousel menu;

	public MenuScreen joinMenu;

	public ListMenu inputBox;

	public CountdownChoiceScreen messageDialog;

	public PlayerProfileScreen myProfile;

	public OnlinePlayersPage onlinePage;

	public ChatView chatView;

	public RoomListPage roomList;

	public LobbyScreen roomPanel;

	/**
	 * 0 sends typed text as public lobby chat and 1 as a private message. Cases 2408 and 2405 set
	 * it before the input opens, and it is read when the text comes back as command 100000.
	 */
	public int speakMode = 0;

	/**
	 * Time of the last accepted public message, used for the 5 second limit. Rejected attempts
	 * leave it unchanged.
	 */
	public long lastSpeakTime;

	/**
	 * Overlay stack, with index 0 at the bottom and the last element on top. onHide creates it and
	 * release sets it to null.
	 */
	public Vector panels;

	public Dance midlet;

	public MainScreen(Dance midlet) {
		this.midlet = midlet;
	}

	/**
	 * Creates all child screens and an empty stack, then pushes the carousel as the bottom panel.
	 * Calling it again discards the previous stack and screens. The tab order set here puts
	 * roomList at index 0, which onShow selects.
	 */
	public final void onHide() {
		this.panels = new Vector();
		this.roomList = new RoomListPage();
		this.chatView = new ChatView(this.midlet);
		this.onlinePage = new OnlinePlayersPage();
		this.myProfile = new PlayerProfileScreen(this.midlet);

		this.menu = new TabCarousel(this.midlet);
		this.menu.addWidget(this.roomList, 1);
		this.menu.addWidget(this.chatView, 6);
		this.menu.addWidget(this.onlinePage, 7);
		this.menu.addWidget(this.myProfile, 4);
		this.menu.fixWidgetCount();

		push(this.menu);
		this.joinMenu = new MenuScreen();
		// inputBox and messageDialog are built once here and cleared before each reuse below.
		this.inputBox = new ListMenu(192);
		this.messageDialog = new CountdownChoiceScreen(192);
	}

	/**
	 * Sends an EnterLobbyRequest, then selects the first tab added in onHide, the room list.
	 */
	public final void onShow() {
		EnterLobbyRequest enterLobby = new EnterLobbyRequest();
		Dance.getGameCanvas().sendMessage(enterLobby);
		this.menu.selectWidget(0);
	}

	public final boolean handleEvent(UiEvent event) {
		// the topmost panel gets the event first
		if ((this.panels.size() > 0) && (((BaseScreen) this.panels.elementAt(this.panels.size() - 1)).handleEvent(event)))
			return true;
		// Events the top panel did not consume are split by type: type 5 carries menu commands,
		// type 6 carries reply packets.
		switch (event.type) {
		case 5:
			return dispatchMenu(event);
		case 6:
			return dispatchUpdate(event);
		case 2:
			switch (event.code) {
			case 12:
				// Turned into command 2408 rather than handled here, so opening public chat always
				// runs through the same case.
				BaseScreen.postEvent(5, 2408);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Handles one command code. It returns true for every known code, even when a null payload
	 * makes it do nothing, and false for unknown codes, so handleEvent returns false too.
	 */
	private boolean dispatchMenu(UiEvent event) {
		switch (event.code) {
		case 2409: {
			LeaveLobbyRequest leaveLobby = new LeaveLobbyRequest();
			Dance.getGameCanvas().sendMessage(leaveLobby);
			BaseScreen.postEvent(5, 125);
			break;
		}
		case 2408:
			GameCanvas.markReady();
			// The typed text comes back as command 100000, where speakMode 0 routes it to public
			// chat.
			this.midlet.showMessage("大家", 100000);
			this.speakMode = 0;
			break;
		case 2410: {
			RoomInfo target = (RoomInfo) event.payload;
			// The popup is closed before the null check, so it disappears even when there is no
			// target.
			pop();
			if (target == null)
				break;
			ChatMessagePacket chatMessagePacket = new ChatMessagePacket();
			chatMessagePacket.setData(target.name);
			Dance.getGameCanvas().sendMessage(chatMessagePacket);
			// Waits up to 30000 ms. Per ProgressBar.paint, if no reply resets the bar by then,
			// command 130 is posted.
			ProgressBar.getInstance().start(30000, 130);
			break;
		}
		case 2411: {
			FriendListScreen friends = new FriendListScreen(this.midlet);
			friends.menu.setRightButton(2407, "返回");
			// 2412 is the code whose case below builds the player popup.
			friends.commandId = 2412;
			// Called by hand because push only adds the screen to the stack.
			friends.onShow();
			push(friends);
			break;
		}
		case 2412: {
			RoomInfo target = (RoomInfo) event.payload;
			if (target != null) {
				MenuScreen popup = new MenuScreen();
				popup.clear();
				popup.addTaggedItem(2404, "加为好友", 0, target.name);
				popup.addTaggedItem(2410, "邀请共舞", 0, target.name);
				popup.addTaggedItem(2406, "查看玩家", 0, target.name);
				popup.addTaggedItem(2405, "发送留言", 0, target.name);
				if (GameCanvas.adminLevel > 0) {
					popup.addTaggedItem(2417, "暂时禁言", 0, target.name);
					popup.addTaggedItem(2418, "GM喊话", 0, null);
				}
				popup.addItem(2407, "取消");
				push(popup);
				// Item index 1 is the invite entry (2410). It is disabled when the target's name
				// equals Dance.titleText.
				if (target.name.equals(Dance.titleText))
					popup.disableItem(1);
			}
			break;
		}
		case 2414: {
			String name = (String) event.payload;
			if (name != null) {
				TextPacket textPacket = new TextPacket();
				textPacket.setPayload(name);
				Dance.getGameCanvas().sendMessage(textPacket);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		case 2056: {
			QuickMatchRequest quickMatch = new QuickMatchRequest();
			Dance.getGameCanvas().sendMessage(quickMatch);
			ProgressBar.getInstance().start(30000, 130);
			// Closes the join menu after sending.
			pop();
			break;
		}
		case 2057:
			this.inputBox.clearItems();
			this.inputBox.setTitle("请输入房间号：");
			this.inputBox.setInputText("000", 3);
			this.inputBox.addItem(2062, "确定");
			this.inputBox.addItem(2060, "取消");
			// The join menu is popped, and the room number input takes its place on the stack.
			pop();
			push(this.inputBox);
			break;
		case 2062: {
			String roomNumber = (String) event.payload;
			if (roomNumber != null) {
				IntValuePacket intValuePacket = new IntValuePacket();
				// Entered numbers are one-based and sent zero-based. For example, "005" parses to
				// 5 and is sent as 4.
				intValuePacket.value = (Integer.parseInt(roomNumber) - 1);
				Dance.getGameCanvas().sendMessage(intValuePacket);
				pop();
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		case 2060:
			pop();
			break;
		case 2058: {
			CreateRoomRequest createRoom = new CreateRoomRequest();
			Dance.getGameCanvas().sendMessage(createRoom);
			ProgressBar.getInstance().start(30000, 130);
			pop();
			break;
		}
		case 2053:
			// Cleared first, because joinMenu is reused and addItem would otherwise append to the
			// previous items.
			this.joinMenu.clear();
			this.joinMenu.addItem(2056, "速配");
			this.joinMenu.addItem(2057, "进入指定房间");
			this.joinMenu.addItem(2058, "创建房间");
			this.joinMenu.addItem(2060, "取消");
			push(this.joinMenu);
			break;
		case 2403: {
			RoomInfo selected = this.onlinePage.onlineList.getSelectedItem();
			if (selected != null) {
				MenuScreen popup = new MenuScreen();
				popup.clear();
				popup.addTaggedItem(2405, "发送留言", 0, selected.name);
				popup.addTaggedItem(2410, "邀请共舞", 0, selected.name);
				popup.addTaggedItem(2413, "搜索", 0, null);
				popup.addTaggedItem(2404, "加为好友", 0, selected.name);
				popup.addTaggedItem(2406, "查看玩家", 0, selected.name);
				popup.addItem(2407, "取消");
				push(popup);
				// Disables the invite entry at index 1 when the selected entry's kind is 0.
				if (selected.kind == 0)
					popup.disableItem(1);
			}
			break;
		}
		case 2413: {
			pop();
			GameCanvas.markReady();
			TextInputBox textInputBox = new TextInputBox(this.midlet, "请输入名字：", 16, 2, 0, null);
			// 2414 is the code below that sends the entered name as a TextPacket.
			textInputBox.recordId = 2414;
			this.midlet.showDisplayable(textInputBox);
			break;
		}
		case 2415: {
			RoomInfo selected = this.onlinePage.inviteList.getSelectedItem();
			pop();
			if (selected != null) {
				ChatMessagePacket chatMessagePacket = new ChatMessagePacket();
				chatMessagePacket.setData(selected.name);
				Dance.getGameCanvas().sendMessage(chatMessagePacket);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		case 2405: {
			RoomInfo target = (RoomInfo) event.payload;
			if (target != null) {
				GameCanvas.markReady();
				this.midlet.showMessage(target.name, 100000);
				this.speakMode = 1;
			}
			pop();
			break;
		}
		case 2417: {
			RoomInfo target = (RoomInfo) event.payload;
			pop();
			CountdownChoiceScreen confirmDialog = new CountdownChoiceScreen(192);
			confirmDialog.background = GameCanvas.background;
			confirmDialog.setPages(new StringBuffer().append("是否要将").append(target.name).append("禁言吗？").toString());
			confirmDialog.addNamedItem(2419, "是", target.name);
			confirmDialog.addItem(2407, "否");
			// Preselects index 1, the second item, so the default choice is the entry that maps to
			// 2407.
			confirmDialog.selectItem(1);
			push(confirmDialog);
			break;
		}
		case 2418: {
			pop();
			GameCanvas.markReady();
			TextInputBox textInputBox = new TextInputBox(this.midlet, "喊话内容", 24, 3, 0, null);
			// 2420 sends the text as a ShoutRequest. Unlike most requests it starts no
			// ProgressBar, but reply 794 still resets it.
			textInputBox.recordId = 2420;
			this.midlet.showDisplayable(textInputBox);
			break;
		}
		case 2419: {
			RoomInfo target = (RoomInfo) event.payload;
			pop();
			MuteRequest mutePacket = new MuteRequest();
			mutePacket.setMute(target.name, new StringBuffer().append(target.name).append("因行为过激被踢出聊天室!").toString(), 10);
			Dance.getGameCanvas().sendMessage(mutePacket);
			ProgressBar.getInstance().start(30000, 130);
			break;
		}
		case 2420: {
			String text = (String) event.payload;
			ShoutRequest shoutPacket = new ShoutRequest();
			shoutPacket.setPayload(text);
			Dance.getGameCanvas().sendMessage(shoutPacket);
			break;
		}
		case 100000: {
			// In public mode, with lastSpeakTime 10000 and now 13000 the gap is 3000 ms, under
			// 5000, so a warning line is added to the chat view and nothing is sent.
			if (this.speakMode == 0) {
				// public chat: at most one message every 5 seconds
				if (System.currentTimeMillis() - this.lastSpeakTime < 5000L) {
					this.chatView.menu.addItems("", 0, "5秒钟内禁止重复发言", 0, 16776960); break;
				}
				// Stamped before sending, so the limit counts from the last accepted message.
				this.lastSpeakTime = System.currentTimeMillis();
				String[] input = (String[]) event.payload;
				LobbyChatRequest chatRequest = new LobbyChatRequest();
				chatRequest.setMessage(input[0], Dance.titleText);
				Dance.getGameCanvas().sendMessage(chatRequest); break;
			}
			String[] input = (String[]) event.payload;
			if (input != null) {
				PrivateMessageRequest messageRequest = new PrivateMessageRequest();
				messageRequest.setMessage(input[0], input[1], Dance.titleText);
				Dance.getGameCanvas().sendMessage(messageRequest);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		case 100001: {
			String[] input = (String[]) event.payload;
			if (input != null) {
				AddFriendRequest addFriend = new AddFriendRequest();
				// The two payload elements are passed in reverse order, index 1 first.
				addFriend.setCredentials(input[1], input[0]);
				Dance.getGameCanvas().sendMessage(addFriend);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		case 2404: {
			RoomInfo target = (RoomInfo) event.payload;
			if (target != null) {
				GameCanvas.markReady();
				// The result comes back as 100001 and is sent as a AddFriendRequest.
				this.midlet.showMessage(target.name, 100001);
			}
			pop();
			break;
		}
		case 2406: {
			RoomInfo target = (RoomInfo) event.payload;
			if (target != null) {
				PlayerProfileScreen profileScreen = new PlayerProfileScreen(this.midlet);
				// The popup is removed before the profile screen is pushed, so the profile takes
				// the popup's place.
				pop();
				push(profileScreen);
				profileScreen.openProfile(target.name);
				profileScreen.menu.setRightButton(2407, "返回");
			}
			break;
		}
		case 2407:
			pop();
			break;
		case 2104: {
			LeaveRoomRequest logoutRequest = new LeaveRoomRequest();
			Dance.getGameCanvas().sendMessage(logoutRequest);
			pop();
			// After leaving the room, asks the room list to request its page again.
			this.roomList.requestPage();
			break;
		}
		case 2063: {
			RoomInfo room = (RoomInfo) event.payload;
			pop();
			if (room != null) {
				MusicListScreen musicList = new MusicListScreen(this.midlet);
				// onHide is MusicListScreen's setup call too, so it runs before the screen is
				// changed or pushed.
				musicList.onHide();
				musicList.songList.paused = true;
				musicList.menu.markUnfocused();
				musicList.songList.menu.setRightButton(2407, "返回");
				DataPacket dataPacket = new DataPacket();
				dataPacket.setPayload(3, 1, room.name);
				Dance.getGameCanvas().sendMessage(dataPacket);
				push(musicList);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		// Sends the room's kind as the status value with no dialog to close. This is the path
		// posted by reply 631 when the music is already present.
		case 2064: {
			RoomInfo room = (RoomInfo) event.payload;
			if (room != null) {
				StatusRequest statusRequest = new StatusRequest();
				statusRequest.value = room.kind;
				Dance.getGameCanvas().sendMessage(statusRequest);
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		// Same request as 2064, but chosen from the missing-music dialog, so it also pops that
		// dialog.
		case 2065: {
			RoomInfo room = (RoomInfo) event.payload;
			if (room != null) {
				StatusRequest statusRequest = new StatusRequest();
				statusRequest.value = room.kind;
				Dance.getGameCanvas().sendMessage(statusRequest);
				pop();
				ProgressBar.getInstance().start(30000, 130);
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * Handles one reply code. It casts the payload to the matching reply type and shows a dialog
	 * or updates a page. For the replies that follow a request, it resets the ProgressBar so its
	 * timeout does not fire.
	 */
	private boolean dispatchUpdate(UiEvent event) {
		switch (event.code) {
		case 547: {
			AddFriendReply reply = (AddFriendReply) event.payload;
			switch (reply.result) {
			case 0:
				this.messageDialog.clear();
				this.messageDialog.setPages("添加好友成功！");
				// Every result dialog uses setMode(1, 3, 2407), and 2407 is the command that pops
				// the top panel.
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 1:
				this.messageDialog.clear();
				this.messageDialog.setPages("对方拒绝,添加好友失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 2:
				this.messageDialog.clear();
				this.messageDialog.setPages("该用户不存在或者用户不在线,添加好友失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 3:
				this.messageDialog.clear();
				this.messageDialog.setPages("添加好友失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 4:
				this.messageDialog.clear();
				this.messageDialog.setPages("该用户不在线,添加好友失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			}
			// Runs for every result code, including codes that show no dialog.
			ProgressBar.getInstance().reset();
			break;
		}
		case 572: {
			LobbyChatMessage message = (LobbyChatMessage) event.payload;
			// An empty sender is added as a line with no name. Otherwise the line is tagged 2412
			// so it can open the player popup, and it is also echoed to the lobby toolbar.
			if (message.sender.length() == 0)
				this.chatView.menu.addItems(message.sender, 0, message.text, 0, message.color);
			else {
				this.chatView.menu.addItems(message.sender, 0, new StringBuffer().append(message.sender).append("说：").append(message.text).toString(), 2412, message.color);
				this.roomList.toolbar.setText(new StringBuffer().append(message.sender).append("说：").append(message.text).toString());
			}
			break;
		}
		case 559: {
			MessageResultPacket result = (MessageResultPacket) event.payload;
			// Result codes other than 1 and 2 show no dialog.
			if (result.resultCode == 1) {
				this.messageDialog.clear();
				this.messageDialog.setPages("此用户不存在，发送留言失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
			} else if (result.resultCode == 2) {
				this.messageDialog.clear();
				this.messageDialog.setPages("发送留言失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
			}
			ProgressBar.getInstance().reset();
			break;
		}
		case 521: {
			RoomState config = (RoomState) event.payload;
			// The room panel is pushed only when config.playerCount is above 0.
			if (config.playerCount > 0) {
				// Each reply with players builds a new LobbyScreen and replaces roomPanel.
				this.roomPanel = new LobbyScreen(this.midlet);
				this.roomPanel.room.showRoom(config);
				push(this.roomPanel);
			}
			break;
		}
		case 790: {
			PlayerInfoPacket result = (PlayerInfoPacket) event.payload;
			// userId holds the result code of the mute request here, 0 to 3. Other values show
			// nothing.
			switch (result.userId) {
			case 0:
				this.messageDialog.clear();
				this.messageDialog.setPages(new StringBuffer().append("已让").append(result.nickname).append("禁言！").toString());
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 1:
				this.messageDialog.clear();
				this.messageDialog.setPages(new StringBuffer().append("权限不够！让").append(result.nickname).append("禁言失败！").toString());
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 2:
				this.messageDialog.clear();
				this.messageDialog.setPages(new StringBuffer().append(result.nickname).append("不存在！禁言失败！").toString());
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 3:
				this.messageDialog.clear();
				this.messageDialog.setPages(new StringBuffer().append("让").append(result.nickname).append("禁言失败！").toString());
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
			}
			ProgressBar.getInstance().reset();
			break;
		}
		case 794: {
			ShoutReply result = (ShoutReply) event.payload;
			switch (result.result) {
			case 1:
				this.messageDialog.clear();
				this.messageDialog.setPages("权限不够！喊话失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 2:
				this.messageDialog.clear();
				this.messageDialog.setPages("喊话失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
			}
			ProgressBar.getInstance().reset();
			break;
		}
		case 684: {
			ProfileInfo result = (ProfileInfo) event.payload;
			switch (result.result) {
			case 0:
				// Result 0 adds the found player to the online page instead of showing a dialog.
				this.onlinePage.addMember(result);
				break;
			case 1:
				this.messageDialog.clear();
				this.messageDialog.setPages("搜索用户失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 2:
				this.messageDialog.clear();
				this.messageDialog.setPages("此用户目前不在线！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			}
			ProgressBar.getInstance().reset();
			break;
		}
		case 631: {
			RoomJoinPacket joinReply = (RoomJoinPacket) event.payload;
			// Code 0 means the join succeeded. Any other code shows the missing-room dialog, whose
			// mode uses 2060 to pop it.
			if (joinReply.code == 0) {
				// the room's music is not downloaded yet
				if (GameCanvas.indexOfId(joinReply.musicId) == -1) {
					this.messageDialog.clear();
					this.messageDialog.setPages(new StringBuffer().append("您未下载房间设定的音乐“").append(joinReply.musicName).append("”，因此，游戏将无声运行。").toString());
					this.messageDialog.addNamedItem(2063, "立即下载音乐", joinReply.musicName);
					this.messageDialog.addTaggedItem(2065, "无声就无声", joinReply.bonus);
					this.messageDialog.addTaggedItem(2060, "返回", joinReply.bonus);
					push(this.messageDialog);
				} else {
					// The music is present, so command 2064 is posted with the bonus carried in
					// kind, without asking the user.
					RoomInfo room = new RoomInfo(2064, null);
					room.kind = joinReply.bonus;
					BaseScreen.postEventWithData(5, 2064, room);
				}
			} else {
				this.messageDialog.clear();
				this.messageDialog.setPages("此房间不存在，您不能进入！");
				this.messageDialog.setMode(1, 3, 2060);
				push(this.messageDialog);
			}
			ProgressBar.getInstance().reset();
			break;
		}
		case 674: {
			ResponseStatus result = (ResponseStatus) event.payload;
			switch (result.resultCode) {
			case 1:
				this.messageDialog.clear();
				this.messageDialog.setPages("对方拒绝您的邀请！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 2:
				this.messageDialog.clear();
				this.messageDialog.setPages("此用户不存在，邀请失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 3:
				this.messageDialog.clear();
				this.messageDialog.setPages("邀请共舞失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
				break;
			case 4:
				this.messageDialog.clear();
				this.messageDialog.setPages("此用户不在线，邀请失败！");
				this.messageDialog.setMode(1, 3, 2407);
				push(this.messageDialog);
			}
			ProgressBar.getInstance().reset();
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * Draws panels from index 0 upward, so later panels cover earlier ones. Nothing is drawn when
	 * the stack is empty.
	 */
	public final void paint(Graphics graphics) {
		if (this.panels.size() > 0) {
			for (int i = 0; i < this.panels.size(); i++) {
				((BaseScreen) this.panels.elementAt(i)).paint(graphics);
			}

			return;
		}
	}

	private void push(BaseScreen screen) {
		this.panels.addElement(screen);
	}

	/**
	 * Removes the top panel, or returns false and does nothing when the stack is empty.
	 */
	private boolean pop() {
		if (this.panels.size() > 0) {
			this.panels.removeElementAt(this.panels.size() - 1);
			return true;
		}
		return false;
	}

	/**
	 * Empties and drops the stack and clears the screen fields. After this, onHide must run again
	 * before handleEvent or paint, because both read panels.
	 */
	public final void release() {
		if (this.panels != null) {
			this.panels.removeAllElements();
			this.panels = null;
		}
		this.menu.release();
		this.menu = null;
		this.inputBox = null;
		this.onlinePage = null;
		this.chatView = null;
		this.roomList = null;
		this.messageDialog = null;
		this.joinMenu = null;
		this.myProfile = null;
		System.gc();
	}
}
