/*
 * Runs the room screen: a paged list of room settings and player rows, with a marquee ticker below
 * it. Either showRoom overload copies the room fields into this screen, publishes the scene index
 * to GameCanvas.targetIndex and rebuilds every row. It then posts change notices by comparing
 * against the music name and bonus kept from the previous call. Commands the list leaves unhandled
 * can request the next scene, send a start-game request or re-enable start. paint draws the list,
 * draws the ticker while the list is current, and counts frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * 房间界面
 * 显示房间设置和玩家状态
 */
public final class RoomScreen extends BaseScreen
{

	public PagedListPanel menu = new PagedListPanel();
	public BaseScreen currentScreen;
	/**
	 * Drawn below the list whenever the list is the current screen.
	 */
	public MarqueeLabel ticker;
	public int roomIndex;
	public int keyMode;
	public int roomOpen;
	public int ownerFlag;
	public int syncMode;
	/**
	 * lastBonus and lastName hold the values from the previous showRoom; lastName stays null until
	 * the first show, and that null marks a first show in the notice checks.
	 */
	public int lastBonus;
	public String lastName;
	/**
	 * Counts paints while a screen is current; it is reset to 0 once it passes 40.
	 */
	public int frameCount;

	public RoomScreen()
	{
		this.menu.setCapacity(22);
		this.menu.setRowsPerPage(8);
		this.menu.setPageInfo(0, 0);
		this.menu.setLeftButton(2159, "开始");
		this.menu.setRightButton(2104, "返回");
		this.menu.layoutStyle = 2;
		// The list is 240×218; the ticker is placed at y 258 with a height of 38.
		this.menu.setSize(240, 218);
		this.ticker = new MarqueeLabel();
		this.ticker.setPosition(0, 258);
		this.ticker.setSize(240, 38);
		this.currentScreen = this.menu;
		this.frameCount = 0;
	}

	/**
	 * Builds the rows in a fixed order: mode, bonus (only when bonus >= 0), music, two player
	 * rows, invite, open/lock, items. Only when ownerFlag is 1 do most rows carry action codes and
	 * blue; otherwise they get 0 and white.
	 */
	public final void showRoom(RoomState cfg)
	{
		// All rows are cleared first, so each call rebuilds the whole list from cfg.
		this.menu.clearItems();
		this.roomOpen = cfg.roomOpen;
		this.keyMode = cfg.keyMode;
		this.ownerFlag = cfg.ownerFlag;
		this.syncMode = cfg.syncMode;
		this.roomIndex = cfg.roomIndex;
		// the room's scene: 2102 asks for the next one
		GameCanvas.targetIndex = cfg.sceneIndex;
		String label = "模式：";
		// keyMode 4 gives 四键 and any other value gives 八键; syncMode 0 adds +自由 and any other value
		// adds +同步. For example, keyMode 8 with syncMode 1 gives 模式：八键+同步.
		String lblKey = this.keyMode == 4 ? new StringBuffer(String.valueOf(label)).append("四键").toString() : new StringBuffer(String.valueOf(label)).append("八键").toString();
		lblKey = this.syncMode == 0 ? new StringBuffer(String.valueOf(lblKey)).append("+自由").toString() : new StringBuffer(String.valueOf(lblKey)).append("+同步").toString();
		if (this.ownerFlag == 1)
		{
			this.menu.addItems("", 0, lblKey, 2151, 0x44B3FF);
			// A negative bonus leaves out the bonus row, so every row after it moves up by one.
			if (cfg.bonus >= 0)
				this.menu.addItems("", 0, new StringBuffer("奖金：").append(cfg.bonus).append("G").toString(), 2152, 0x44B3FF);
		}
		else
		{
			this.menu.addItems("", 0, lblKey, 0, 0xFFFFFF);
			if (cfg.bonus >= 0)
				this.menu.addItems("", 0, new StringBuffer("奖金：").append(cfg.bonus).append("G").toString(), 0, 0xFFFFFF);
		}
		label = new StringBuffer("音乐：").append(cfg.musicName).append(" 难度：").append(cfg.musicLevel).toString();
		String[] wrapped;
		// Shortens the music label until it wraps to a single line at width 228. The first pass
		// replaces the last character before " 难度" with "~", and each later pass removes one more
		// character before "~". For example, "…ABCD 难度" becomes "…ABC~ 难度", then "…AB~ 难度".
		while ((wrapped = TextWrapper.wrap(label, 228)) != null && wrapped.length > 1)
		{
			int pos;
			if ((pos = label.indexOf("~ 难度")) != -1)
				label = new StringBuffer(String.valueOf(label.substring(0, pos - 1))).append(label.substring(pos)).toString();
			else if ((pos = label.indexOf(" 难度")) != -1)
				label = new StringBuffer(String.valueOf(label.substring(0, pos - 1))).append("~").append(label.substring(pos)).toString();
		}
		// The music row loses its 2153 action once the second player's code is 2. Its item id is
		// cfg.musicId, which is also looked up below.
		if (this.ownerFlag == 1 && !(cfg.playerCount > 1 && cfg.playerStates[1] == 2))
			this.menu.addItems("", cfg.musicId, label, 2153, 0x44B3FF);
		else
			this.menu.addItems("", cfg.musicId, label, 0, 0xFFFFFF);
		// playerCount above 1 fills both player rows; otherwise the second row shows only its heading.
		if (cfg.playerCount > 1)
		{
			// A player label is the role, then the name, then the title, then 等待 for state 1 or 就绪
			// for state 2; any other state adds nothing.
			label = new StringBuffer("房主：").append(cfg.playerNames[0]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(cfg.playerTitles[0]).append(" ").toString();
			if (cfg.playerStates[0] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (cfg.playerStates[0] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			// Which player row gets 2162 depends on ownerFlag: the second row when it is 1, the
			// first row otherwise.
			if (this.ownerFlag == 1)
				this.menu.addItems("", 0, label, 0, 0xFFFFFF);
			else
				this.menu.addItems(cfg.playerNames[0], 0, label, 2162, 0x44B3FF);
			label = new StringBuffer("房客：").append(cfg.playerNames[1]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(cfg.playerTitles[1]).append(" ").toString();
			if (cfg.playerStates[1] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (cfg.playerStates[1] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			if (this.ownerFlag == 1)
				this.menu.addItems(cfg.playerNames[1], 0, label, 2162, 0x44B3FF);
			else
				this.menu.addItems(cfg.playerNames[1], 0, label, 0, 0xFFFFFF);
		}
		else
		{
			label = new StringBuffer("房主：").append(cfg.playerNames[0]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(cfg.playerTitles[0]).append(" ").toString();
			if (cfg.playerStates[0] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (cfg.playerStates[0] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			// With one player, neither row carries a name or an action code, whatever the value of
			// ownerFlag.
			this.menu.addItems("", 0, label, 0, 0xFFFFFF);
			this.menu.addItems("", 0, "房客：", 0, 0xFFFFFF);
		}
		if (this.ownerFlag == 1)
			this.menu.addItems("", 0, "邀战", 2163, 0x44B3FF);
		else
			this.menu.addItems("", 0, "邀战", 0, 0xFFFFFF);
		// roomOpen 1 shows 开放房间, which gets code 2157 for the owner; any other value shows 锁定房间,
		// which gets 2158 for the owner.
		if (this.roomOpen == 1)
			if (this.ownerFlag == 1)
				this.menu.addItems("", 0, "开放房间", 2157, 0x44B3FF);
			else
				this.menu.addItems("", 0, "开放房间", 0, 0xFFFFFF);
		else if (this.ownerFlag == 1)
			this.menu.addItems("", 0, "锁定房间", 2158, 0x44B3FF);
		else
			this.menu.addItems("", 0, "锁定房间", 0, 0xFFFFFF);
		// The items row gets code 2166 and blue for every viewer, unlike the owner-only rows above
		// it.
		this.menu.addItems("", 0, "道具", 2166, 0x44B3FF);
		// A music-change notice (2107) is posted only after a previous show, only when the name
		// changed, and only when indexOfId finds no match for cfg.musicId.
		if (GameCanvas.indexOfId(cfg.musicId) == -1)
		{
			if (this.lastName != null && !cfg.musicName.equals(this.lastName))
				BaseScreen.postEventWithData(5, 2107, cfg.musicName);
		}
		// A bonus-change notice (2110) is posted only when ownerFlag is 0 and this is not the first
		// show.
		if (this.lastName != null && this.lastBonus != cfg.bonus && this.ownerFlag == 0)
			BaseScreen.postEventWithData(5, 2110, new Integer(cfg.bonus));
		// These are saved after the checks, so the next call compares against this one; the first
		// call only records them.
		this.lastName = cfg.musicName;
		this.lastBonus = cfg.bonus;
		// Every rebuild gives the start button its 2159 action back.
		this.menu.setLeftButton(2159, "开始");
	}

	/**
	 * Same layout as showRoom(RoomState) with fields from this packet; a change to either
	 * layout needs the same change in the other.
	 */
	public final void showRoom(RoomStateAfterMatch info)
	{
		this.menu.clearItems();
		this.roomOpen = info.roomOpen;
		this.keyMode = info.keyMode;
		this.ownerFlag = info.ownerFlag;
		this.syncMode = info.syncMode;
		this.roomIndex = info.roomIndex;
		// The scene index is published the same way in both overloads, and command 2102 reads it.
		GameCanvas.targetIndex = info.sceneIndex;
		String label = "模式：";
		// The key mode is read from info and the sync mode from the field just copied from it, so
		// both describe the same packet.
		String lblKey = info.keyMode == 4 ? new StringBuffer(String.valueOf(label)).append("四键").toString() : new StringBuffer(String.valueOf(label)).append("八键").toString();
		lblKey = this.syncMode == 0 ? new StringBuffer(String.valueOf(lblKey)).append("+自由").toString() : new StringBuffer(String.valueOf(lblKey)).append("+同步").toString();
		if (this.ownerFlag == 1)
		{
			this.menu.addItems("", 0, lblKey, 2151, 0x44B3FF);
			if (info.bonus >= 0)
				this.menu.addItems("", 0, new StringBuffer("奖金：").append(info.bonus).append("G").toString(), 2152, 0x44B3FF);
		}
		else
		{
			this.menu.addItems("", 0, lblKey, 0, 0xFFFFFF);
			if (info.bonus >= 0)
				this.menu.addItems("", 0, new StringBuffer("奖金：").append(info.bonus).append("G").toString(), 0, 0xFFFFFF);
		}
		label = new StringBuffer("音乐：").append(info.musicName).append(" 难度：").append(info.musicLevel).toString();
		String[] wrapped;
		// Same shortening loop as in the RoomState overload, with the same width of 228.
		while ((wrapped = TextWrapper.wrap(label, 228)) != null && wrapped.length > 1)
		{
			int pos;
			if ((pos = label.indexOf("~ 难度")) != -1)
				label = new StringBuffer(String.valueOf(label.substring(0, pos - 1))).append(label.substring(pos)).toString();
			else if ((pos = label.indexOf(" 难度")) != -1)
				label = new StringBuffer(String.valueOf(label.substring(0, pos - 1))).append("~").append(label.substring(pos)).toString();
		}
		if (this.ownerFlag == 1 && !(info.playerCount > 1 && info.playerStates[1] == 2))
			this.menu.addItems("", info.musicId, label, 2153, 0x44B3FF);
		else
			this.menu.addItems("", info.musicId, label, 0, 0xFFFFFF);
		if (info.playerCount > 1)
		{
			label = new StringBuffer("房主：").append(info.playerNames[0]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(info.playerTitles[0]).append(" ").toString();
			if (info.playerStates[0] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (info.playerStates[0] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			if (this.ownerFlag == 1)
				this.menu.addItems("", 0, label, 0, 0xFFFFFF);
			else
				this.menu.addItems(info.playerNames[0], 0, label, 2162, 0x44B3FF);
			label = new StringBuffer("房客：").append(info.playerNames[1]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(info.playerTitles[1]).append(" ").toString();
			if (info.playerStates[1] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (info.playerStates[1] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			if (this.ownerFlag == 1)
				this.menu.addItems(info.playerNames[1], 0, label, 2162, 0x44B3FF);
			else
				this.menu.addItems(info.playerNames[1], 0, label, 0, 0xFFFFFF);
		}
		else
		{
			label = new StringBuffer("房主：").append(info.playerNames[0]).append(" ").toString();
			label = new StringBuffer(String.valueOf(label)).append(info.playerTitles[0]).append(" ").toString();
			if (info.playerStates[0] == 1)
				label = new StringBuffer(String.valueOf(label)).append("等待").toString();
			else if (info.playerStates[0] == 2)
				label = new StringBuffer(String.valueOf(label)).append("就绪").toString();
			this.menu.addItems("", 0, label, 0, 0xFFFFFF);
			this.menu.addItems("", 0, "房客：", 0, 0xFFFFFF);
		}
		if (this.ownerFlag == 1)
			this.menu.addItems("", 0, "邀战", 2163, 0x44B3FF);
		else
			this.menu.addItems("", 0, "邀战", 0, 0xFFFFFF);
		if (this.roomOpen == 1)
			if (this.ownerFlag == 1)
				this.menu.addItems("", 0, "开放房间", 2157, 0x44B3FF);
			else
				this.menu.addItems("", 0, "开放房间", 0, 0xFFFFFF);
		else if (this.ownerFlag == 1)
			this.menu.addItems("", 0, "锁定房间", 2158, 0x44B3FF);
		else
			this.menu.addItems("", 0, "锁定房间", 0, 0xFFFFFF);
		this.menu.addItems("", 0, "道具", 2166, 0x44B3FF);
		// Same notice rules as in the other overload, compared against the values saved by
		// whichever overload ran last.
		if (GameCanvas.indexOfId(info.musicId) == -1)
		{
			if (this.lastName != null && !info.musicName.equals(this.lastName))
				BaseScreen.postEventWithData(5, 2107, info.musicName);
		}
		if (this.lastName != null && this.lastBonus != info.bonus && this.ownerFlag == 0)
			BaseScreen.postEventWithData(5, 2110, new Integer(info.bonus));
		this.lastName = info.musicName;
		this.lastBonus = info.bonus;
		this.menu.setLeftButton(2159, "开始");
	}

	public final boolean handleEvent(UiEvent msg)
	{
		// The list gets each event first; only type-5 events it leaves unhandled reach onCommand.
		if (this.currentScreen != null && this.currentScreen.handleEvent(msg))
			return true;
		switch (msg.type)
		{
		case 5: return this.onCommand(msg);
		default: return false;
		}
	}

	/**
	 * Returns true for the three codes it handles and false for any other code, so those events
	 * stay unhandled.
	 */
	private boolean onCommand(UiEvent msg)
	{
		switch (msg.code)
		{
		case 2102:
		{
			GiftRequestPacket sceneRequest = new GiftRequestPacket();
			// Asks for the scene after the current one, cycling through 0..3; targetIndex 3
			// requests 0.
			sceneRequest.targetId = (GameCanvas.targetIndex + 1) % 4;
			Dance.getGameCanvas().sendMessage(sceneRequest);
			// The bar is started with code 130 while the scene reply is awaited.
			ProgressBar.getInstance().start(30000, 130);
			break;
		}
		case 2159:
		{
			// Code 0 disables start while the start request is pending. The bar is started with 2165, the
			// code that re-enables it below.
			this.menu.setLeftButton(0, "开始");
			StartGameRequest startGame = new StartGameRequest();
			Dance.getGameCanvas().sendMessage(startGame);
			ProgressBar.getInstance().start(20000, 2165);
			break;
		}
		case 2165: this.menu.setLeftButton(2159, "开始"); break;
		default: return false;
		}
		return true;
	}

	public final void paint(Graphics g)
	{
		if (this.currentScreen != null)
		{
			this.currentScreen.paint(g);
			// The ticker is drawn only over the list, so any other current screen hides it.
			if (this.currentScreen == this.menu)
				this.ticker.paint(g);
			// Frames are counted only while a screen is current.
			++this.frameCount;
			// Every 41 paints the start button is re-enabled, whatever the start request's state.
			if (this.frameCount > 40)
			{
				this.menu.setLeftButton(2159, "开始");
				this.frameCount = 0;
			}
		}
	}

	/**
	 * Drops the list and the ticker so they can be collected, then asks the VM for garbage
	 * collection.
	 */
	public final void release()
	{
		this.menu = null;
		this.ticker = null;
		System.gc();
	}
}
