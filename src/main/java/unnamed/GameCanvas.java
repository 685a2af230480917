/*
 * Drives a MIDP game client from one Canvas. Key presses and parsed server packets become UiEvent
 * objects in BaseScreen.eventQueue. Each call to tickAndRender drains that queue, offering each
 * event to the screen stack from the top down before the handleUiEvent, handleMenuEvent,
 * handleNetEvent or handleConnEvent fallback acts on it. ParserThread runs beside that loop: it
 * reads framed packets from the shared SocketClient, picks a Packet class from the module and
 * message ids in the header, and posts each parsed packet as a type 6 event. Screens are pushed
 * and popped on a static stack, paint draws a two-half black wipe between non-dialog screens, and
 * a scrolling message line is drawn over several online screens. Settings, stage progress, the
 * downloaded-song index and the song data live in one record store, with a fixed record id for
 * each part.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import midlet.Dance;

/*
 * Main game canvas: owns the packet parser thread, rendering, the screen
 * stack, event dispatch and the record-store persistence.
 */
public final class GameCanvas extends Canvas {

	/**
	 * MIDlet that owns this canvas; handlers use it to switch displayables, hand over to its
	 * numbered screens and build new screens.
	 */
	public Dance midlet;

	/**
	 * Connection shared with the MIDlet; it is static so the parser thread, sendMessage and the
	 * connection handlers all reach the same socket and its current server address.
	 */
	public static SocketClient network;

	// Background thread that pulls raw packets off the socket and parses them.
	public ParserThread parserThread;

	public static final String[] placeNames = { "公园", "沙滩", "快餐店", "舞台",
			"篮球场" };

	/**
	 * Messages waiting for the scrolling line at the bottom of the online screens; addBubble keeps
	 * at most 10 by dropping the oldest, and drawBubbles clears the whole list after three full
	 * passes.
	 */
	public static Vector bubbles = new Vector();
	/**
	 * Completed passes over bubbles; addBubble resets it to 0 so that newly arrived messages get
	 * three fresh passes.
	 */
	public byte bubbleCycles = 0;

	// Screen management
	public static Vector screenStack = new Vector();
	/**
	 * Shared generator for the random tip in showTipDialog and the random wipe type in pushScreen.
	 */
	public static Random random = new Random();
	/**
	 * While set, every update posts menu event 114, which saves record 1, logs out when online and
	 * finishes the MIDlet.
	 */
	public static boolean exitPending;
	/**
	 * Set by markReady, which handlers call just before handing the display to another MIDlet
	 * screen or form.
	 */
	public static boolean loginRequested;
	/**
	 * ParserThread.run keeps reading only while this is true; disconnect and the logout, redirect
	 * and server-list handlers clear it.
	 */
	public static boolean connected;
	/**
	 * When a 10003 connection event arrives with this set, the client reconnects to the main
	 * address instead of showing the disconnected dialog; disconnect also resets the address to
	 * the main server while it is set.
	 */
	public static boolean reconnecting;
	/**
	 * Set by the 38 and 70 redirect replies, so that the next 10002 connection event reconnects to
	 * Dance.serverHost and Dance.serverPort.
	 */
	public static boolean autoLogin;
	/**
	 * Marks that a waiting tip dialog was pushed for a login or guest request; the failure
	 * handlers pop that extra screen when they clear the flag.
	 */
	public static boolean pendingLogin;
	/**
	 * Marks that the welcome dialog still sits under the current screen; handlers that clear it
	 * while screens remain pop one extra screen to remove that dialog.
	 */
	public static boolean pendingRetry;

	/**
	 * Set between hideNotify and showNotify; tickAndRender skips repainting while it is true, but
	 * events and updates keep running.
	 */
	public boolean hidden;
	/**
	 * Dialog reference shared by several menu and network handlers, each of which overwrites it
	 * with a fresh dialog.
	 */
	public CountdownChoiceScreen dialog;
	/**
	 * Sender of the last friend request (network event 548), answered by menu events 126 and 127.
	 */
	public String friendName;
	/**
	 * Title from the last versus result (menu event 120), put in front of the encouragement text
	 * in menu event 153.
	 */
	public String rankTitle;

	/**
	 * Last packet passed to sendMessage; menu events 122 and 123 send it again.
	 */
	public static Packet lastMessage;
	/**
	 * Mirror of the top of screenStack, kept in step by pushScreen and popScreen; null once the
	 * stack is empty or resetData has run.
	 */
	public static BaseScreen currentScreen;

	// Cached top-level menu screens (lazily created)
	public MainMenuScreen menuScreen;
	/**
	 * Menu event 110 creates each of these on first use and pushes the same instance on every
	 * later visit instead of rebuilding it.
	 */
	public MainScreen lobbyScreen;
	public MusicListScreen musicListScreen;
	public FriendsScreenManager friendsScreen;
	public ShopScreen shopScreen;
	public ScreenManager settingsScreen;

	/**
	 * Bytes still available in the record store, refreshed through getSizeAvailable after each
	 * load or save that reaches the store.
	 */
	public static int freeMemory;

	// Tip texts shown in the tip dialog
	public static final String[] tips = {
			"最新活动公告可在咖啡屋中看到哦！", // index 0
			"好友信息留言可在咖啡屋查看哦！", // index 1
			"游戏币可通过短信来充值获得！", // index 2
			"PK对战可获得更多游戏币哦！", // index 3
			"完成练功房任务可获得惊喜奖励哦！", // index 4
			"音乐厅里有不同难度歌曲等你去挑战", // index 5
			"大厅和房间里按快捷*键可马上聊天", // index 6
			"游戏中按#键快速开启或关闭音乐", // index 7
			"红色箭头反向按对会有额外加分呦！", // index 8
			"我秀的经验卡可帮你快速升级哦！", // index 9
			"还在为等级发愁？看经验卡的厉害！", // index 10
			"小喇叭闪耀登场，呼朋唤友好帮手！", // index 11
			"音乐厅里有众多的劲爆歌曲下载哦！", // index 12
			"小喇叭我的超级法宝，叫你没商量！", // index 13
			"去我秀的钱包充值，附赠晶币呦！", // index 14
			"10级后每天登录即可获得工资补助", // index 15
			"在主菜单里按1直接去舞厅，按2是我秀，3是音乐厅，4是练功房，5是排行榜，6是设置，7是咖啡屋，8是退出。", // index 16
			"任何时间，按0直接看留言", // index 17
	};

	/**
	 * 0 when no account is saved; above 0, record 1 also holds the nickname and password, and menu
	 * event 110 logs in with them.
	 */
	public static byte accountType;
	/**
	 * 0 before a login attempt, 1 after a successful one, 2 after a failed one; menu event 110
	 * chooses between sending a login, refreshing and showing a failure from this value.
	 */
	public static byte loginState;

	// Shared image resources
	public static Image background;
	/**
	 * Eight images named n0 to n7, loaded together by loadDigitImages and dropped again by every
	 * pushScreen.
	 */
	public static Image[] digitImages;
	/**
	 * Sound flags persisted in record 1: 0 is off and 2 is on; the # key toggles both, and the
	 * music volume is the value * 100 / 3, so 2 gives 66.
	 */
	public static int musicOn = 2;
	public static int sfxOn = 2;

	/**
	 * Match settings filled in by network event 589 and saved in record 1 between sessions.
	 */
	public static byte songType;
	public static int roundCount = 1;
	/**
	 * Either 4 or 8 after event 589, which turns any value other than 4 into 8.
	 */
	public static byte speedLevel = 4;
	/**
	 * Dance ids from event 589 minus 1011; beatSecond is -1 unless the match has two players.
	 */
	public static int beatFirst;
	public static int beatSecond;
	/**
	 * Player count from event 589; menu event 118 passes playerCount != 2 to DanceGameScene.
	 */
	public static int playerCount;

	/**
	 * Seventeen images t0 to t16, loaded from the last index down and only into slots that are
	 * still empty.
	 */
	public static Image[] tileImages;
	public static Image tabImage;
	public static Image sideImage;

	// Song / record data lists
	public static int songCount = 2;
	/**
	 * The record arrays run in parallel: recordIds[i], recordLevels[i] and recordNames[i] describe
	 * one entry; as with the song slots, the first two entries are built in and the rest come from
	 * record 3.
	 */
	public static int recordCount = 2;
	public static int[] songIds = { 1028, 2030 };
	public static int[] recordIds = { 1028, 2030 };
	public static int[] recordLevels = { 140, 150 };
	public static String[] recordNames = { "手舞梦世界", "劲舞派对夜" };

	/**
	 * Song the solo game plays by default; record 1 and event 589 overwrite these values.
	 */
	public static int defaultSongId = recordIds[0];
	public static int defaultSongLevel = recordLevels[0];
	public static int songLength = recordIds[0];
	public static String currentSongName = recordNames[0];
	// song of the first-run tutorial (DanceScene)
	public static int currentSong;

	/**
	 * Player for the current song; null when no song was found or loading failed.
	 */
	public static MidiPlayer musicPlayer;

	/**
	 * The bubble line is drawn unless canDraw is false and drawBlocked is true at the same time.
	 */
	public boolean canDraw;
	public boolean drawBlocked;
	/**
	 * Index into bubbles of the message now scrolling, and how many characters it has scrolled so
	 * far.
	 */
	public int bubbleIndex;
	public int bubbleOffset;
	/**
	 * Message being scrolled; drawBubbles fetches it from bubbles when it is null.
	 */
	public PaddedText currentBubble;

	/**
	 * Persisted in record 1; 0 or below makes the constructor start with the DanceScene tutorial,
	 * and menu event 138 sets it to 1.
	 */
	public static byte startStage;
	/**
	 * Persisted phone flag; 0 lets the successful 514 paths ask for a phone number, and menu event
	 * 158 sets 1 so they stop asking.
	 */
	public static byte phoneBound;
	/**
	 * Index into the stage arrays for the stage being played; a negative value means free practice
	 * to menu event 119 and to the SMS result handlers.
	 */
	public static byte selectedStage;
	/**
	 * Score waiting to be stored after a stage; -1 after a failed task, which keeps the -21
	 * handler from overwriting the saved score.
	 */
	public static int lastScore;
	/**
	 * Persisted; set to 1 once the startup SMS has been sent.
	 */
	public static byte sendFlag;
	/**
	 * First progressTable row of the page being uploaded with SkillData; moves on by 5 per
	 * accepted page and returns to 0 after the last page.
	 */
	public static int rankPageStart;

	/**
	 * Number of stages; progressTable has one extra row 0 for the startup SMS, and each row holds
	 * a send count and a score, so four stages give a 5 x 2 table.
	 */
	public static int entryCount = 4;
	public static int[][] progressTable = new int[entryCount + 1][2];
	/**
	 * Parallel stage arrays, all indexed by stage and sized entryCount; loadProgress fills them
	 * from record 2 or from built-in defaults, and writeSecondRecord saves them in the same field
	 * order.
	 */
	public static int[] stageTypes;
	public static int[] stageIds;
	public static String[] stageNames;
	public static byte[] stageFlags;
	public static int[] stageCosts;
	public static int[] stageRewards;
	public static byte[] stageTagsA;
	public static byte[] stageTagsB;
	public static int[] stageUnlocked;
	public static int[] stageSongIds;
	public static String[] stageTitles;
	public static int[] stageLevels;
	public static int[] stageSongLengths;
	public static String[] stagePrices;
	public static String[] stageCodes;

	/**
	 * Chosen once, when the class loads, from isBeforeCutoff; later calendar changes do not affect
	 * it.
	 */
	public static String servicePhone = isBeforeCutoff() ? "555123" : "1066555123";
	/**
	 * Start of every SMS body; the middle part uses the ChannelID system property or a fixed
	 * default, and loadProgress replaces the whole value with the copy saved in record 1.
	 */
	public static String messagePrefix = new StringBuffer("MFABC,1,78,APP_ID,")
			.append(System.getProperty("ChannelID") == null ? "60300" : System
					.getProperty("ChannelID")).append(",1,,10,").toString();
	/**
	 * Up to the last 10 digits of the clock at first run, created once and persisted in record 1;
	 * SMS bodies and SkillData uploads carry it.
	 */
	public static String timeToken = "";

	/**
	 * First tag of the match setup in event 589.
	 */
	public static int serverTag;
	/**
	 * Server flags from a successful 514 reply.
	 */
	public static int adminLevel = 0;
	public static int targetIndex;

	/**
	 * When false, the dialog of menu event 153 offers a nickname item; set by 159 and by each 514
	 * reply, and cleared again by 514 result 4.
	 */
	public boolean nicknameSet = false;
	/**
	 * Cleared by startup just before the record-store song list is read.
	 */
	public static boolean recordsPending = true;
	/**
	 * Counts update calls; the bubble line uses it to blink in 10-frame cycles and to scroll one
	 * character every 4 frames.
	 */
	public int frameCounter;

	/**
	 * Counts ticks alongside frameCounter; update sets it back to 0 whenever it wraps negative.
	 */
	public int idleCounter;

	/**
	 * Whether renderScreen runs; pushScreen clears it for screens that get a wipe, and paint sets
	 * it again once the closing half covers the screen.
	 */
	public static boolean screenVisible;
	/**
	 * Wipe in progress; while set, tickAndRender skips events and updates, so input stays queued
	 * until the wipe ends.
	 */
	public static boolean transitionActive;
	/**
	 * 0 to 2 for the closing half picked by pushScreen; adding 3 switches to the matching opening
	 * half, 3 to 5.
	 */
	public static int transitionType;
	/**
	 * Frames drawn in the current half, increased after each painted frame.
	 */
	public static int transitionStep;

	/**
	 * Ticks since the last keep-alive on the alternate server; held at 0 while another server is
	 * in use.
	 */
	public int idleTicks;

	/**
	 * Loads records 1 and 2 before startup reads record 3; loadProgress opens the store with
	 * create set while the other loaders do not, so on a first run the store exists by the time
	 * startup opens it. The DanceScene tutorial is pushed only while startStage is 0 or below.
	 */
	public GameCanvas(Dance midlet) {
		this.midlet = midlet;
		// Static copy of the MIDlet's connection so the static handlers and the parser thread can
		// use it.
		network = midlet.network;

		// Messages parser thread
		parserThread = new ParserThread();

		loadProgress();
		startup();
		setFullScreenMode(true);
		canDraw = true;
		drawBlocked = false;
		bubbleIndex = 0;
		if (startStage <= 0)
			pushScreen(new DanceScene());
	}

	/**
	 * Builds the main menu once and pushes the same instance on every later call.
	 */
	public final void showMenu() {
		if (menuScreen == null)
			menuScreen = new MainMenuScreen(midlet);
		pushScreen(menuScreen);
	}

	/**
	 * Pushes a tip dialog showing one random entry of tips; mode is handed to setMode as a menu
	 * code, and callers pass codes such as 103, 106, 135 and 169, which handleMenuEvent turns into
	 * the connection-failure dialog or the resend prompt.
	 */
	public static void showTipDialog(int mode) {
		CountdownChoiceScreen dialog;
		(dialog = new CountdownChoiceScreen(210)).background = background;
		dialog.setText("小贴士");
		dialog.setPages(tips[Math.abs(random.nextInt()) % tips.length]);
		dialog.setMode(2, 120, mode);
		pushScreen(dialog);
	}

	/**
	 * Offers the four ways in: 133 and 146 hand over to MIDlet screens 5 and 1, 115 asks the
	 * server for a guest account, and 101 opens offline practice.
	 */
	private static void showWelcomeDialog() {
		CountdownChoiceScreen dialog;
		(dialog = new CountdownChoiceScreen(230)).background = background;
		dialog.setPages("欢迎光临劲舞派对，您可用蓝海用户直接登录，新用户请选择快速进入，系统将自动分配帐号，您可以在游戏设置里面改成你喜欢的名字！");
		dialog.addItem(133, "蓝海用户登录");
		dialog.addItem(115, "新用户快速进入");
		dialog.addItem(146, "老用户登录");
		dialog.addItem(101, "进入练功房");
		pushScreen(dialog);
	}

	/**
	 * Synchronized and guarded by the null check, so the eight digit images are loaded once even
	 * if callers overlap; the tab and side images are loaded here too when still missing.
	 */
	public static synchronized void loadDigitImages() {
		int i;
		if (digitImages == null) {
			digitImages = new Image[8];
			for (i = 0; i < 8; i++)
				digitImages[i] = ByteUtil
						.loadImage(new StringBuffer()
								.append("n").append(i).toString());
			if (tabImage == null)
				tabImage = ByteUtil.loadImage("tabb");
			if (sideImage == null)
				sideImage = ByteUtil.loadImage("side");
		}
	}

	/**
	 * Clears each slot before dropping the array and asks for a collection; the tab and side
	 * images stay loaded.
	 */
	public static void unloadDigitImages() {
		if (digitImages != null) {
			for (int i = 0; i < 8; i++)
				digitImages[i] = null;
			digitImages = null;
			System.gc();
		}
	}

	/**
	 * Loads only slots that are still null, so a second call after a partial load fetches just the
	 * missing images.
	 */
	public static void loadTileImages() {
		int i;
		if (tileImages == null)
			tileImages = new Image[17];
		for (i = tileImages.length - 1; i >= 0; i--)
			if (tileImages[i] == null)
				tileImages[i] = ByteUtil.loadImage(new StringBuffer().append(
						"t").append(i).toString());
		if (tabImage == null)
			tabImage = ByteUtil.loadImage("tabb");
		if (sideImage == null)
			sideImage = ByteUtil.loadImage("side");
	}

	/**
	 * Also drops the tab and side images that loadDigitImages and loadTileImages share.
	 */
	public static void unloadTileImages() {
		tabImage = null;
		sideImage = null;
		int i;
		if (tileImages != null) {
			for (i = tileImages.length - 1; i >= 0; i--)
				tileImages[i] = null;
			tileImages = null;
		}
	}

	/**
	 * Turns device key codes into events: the digit keys, character codes 48 to 57, become codes 1
	 * to 10, # becomes 11 and * becomes 12, and the negative codes -1 to -5 become 13 to 17, all
	 * posted as type 2. The codes -6 and -7 go out at once as type 4 events 18 and 19, and any
	 * other key posts nothing. Example: pressing 0 posts type 2 code 1, which handleUiEvent uses
	 * to open the message view.
	 */
	public final void keyPressed(int keyCode) {
		int key = -1; // 用不存在的值初始化
		switch (keyCode) {
		case 48: // '0'
			key = 1;
			break;

		case 49: // '1'
			key = 2;
			break;

		case 50: // '2'
			key = 3;
			break;

		case 51: // '3'
			key = 4;
			break;

		case 52: // '4'
			key = 5;
			break;

		case 53: // '5'
			key = 6;
			break;

		case 54: // '6'
			key = 7;
			break;

		case 55: // '7'
			key = 8;
			break;

		case 56: // '8'
			key = 9;
			break;

		case 57: // '9'
			key = 10;
			break;

		case 35: // '#'
			key = 11;
			break;

		case 42: // '*'
			key = 12;
			break;

		case -1:
			key = 13;
			break;

		case -2:
			key = 14;
			break;

		case -3:
			key = 15;
			break;

		case -4:
			key = 16;
			break;

		case -5:
			key = 17;
			break;

		case -6:
			postEvent(4, 18);
			return;

		case -7:
			postEvent(4, 19);
			return;

		default:
			break;
		}
		// key keeps -1 for codes not listed, so those keys post nothing.
		if (key != -1)
			postEvent(2, key);
	}

	/**
	 * Runs once per tick right after processEvents. While an exit is pending it only posts menu
	 * event 114 and skips the idle check and the counters.
	 */
	private void update() {
		if (exitPending) {
			BaseScreen.postEvent(5, 114);
			return;
		}

		checkIdle();
		frameCounter++;
		idleCounter++;
		// After Integer.MAX_VALUE ticks the counter wraps negative; setting it to 0 keeps it
		// non-negative.
		if (idleCounter < 0)
			idleCounter = 0;
	}

	/**
	 * Draws the top screen, then the message line over it, then the shared progress bar on every
	 * screen except the main menu.
	 */
	private void renderScreen(Graphics g) {
		g.setFont(BaseScreen.font);
		if (currentScreen != null)
			currentScreen.paint(g);
		drawBubbles(g);
		if (!(currentScreen instanceof MainMenuScreen))
			ProgressBar.getInstance().paint(g);
	}

	/**
	 * Scrolls queued messages along the bottom line while a MainScreen, MusicListScreen,
	 * FriendsScreenManager, ShopScreen or ScreenManager is on top. The first call with messages
	 * only picks currentBubble and draws nothing; each later frame draws padCount characters
	 * starting at bubbleOffset and, every fourth frame, moves the offset on by one. When the
	 * offset passes the text length the next message is taken, wrapping to index 0 and counting a
	 * pass.
	 */
	private void drawBubbles(Graphics graphics) {
		if ((currentScreen instanceof MainScreen
				|| currentScreen instanceof MusicListScreen
				|| currentScreen instanceof FriendsScreenManager
				|| currentScreen instanceof ShopScreen || currentScreen instanceof ScreenManager)
				&& ((canDraw || !drawBlocked))) {
			if (bubbles.size() <= 0)
				return;
			// After three passes every message is dropped and the counters restart; nothing more
			// is drawn until addBubble queues a new message.
			if (bubbleCycles >= 3) {
				bubbleIndex = 0;
				bubbleCycles = 0;
				bubbles.removeAllElements();
			}
			if (bubbles.size() > 0) {
				if (currentBubble == null)
					currentBubble = (PaddedText) bubbles.elementAt(bubbleIndex);
				else {
					// types 2 and 3 blink between a highlight colour and their own
					if (currentBubble.type == 2) {
						// frameCounter % 10 below 5 gives five frames in the highlight colour,
						// then five in the message's own colour.
						if ((frameCounter % 10 < 5))
							graphics.setColor(0xffffff);
						else
							graphics.setColor(currentBubble.color);
					} else if (currentBubble.type == 3) {
						if ((frameCounter % 10 < 5))
							graphics.setColor(0xff0000);
						else
							graphics.setColor(currentBubble.color);
					} else
						graphics.setColor(currentBubble.color);

					// Anchor 20 is Graphics.TOP | Graphics.LEFT; y is 298 plus the text baseline
					// offset, near the bottom of the 320-pixel screen.
					if (bubbleOffset < currentBubble.textLength)
						graphics.drawSubstring(currentBubble.paddedText,
								bubbleOffset, PaddedText.padCount,
								PaddedText.padOffset, 298 + BaseScreen.textBaseline, 20);
					else {
						// Message finished: move to the next one; nothing is drawn for it in this
						// frame.
						bubbleOffset = 0;
						bubbleIndex++;
						if (bubbleIndex >= bubbles.size()) {
							bubbleIndex = 0;
							bubbleCycles++;
						}
						currentBubble = (PaddedText) bubbles.elementAt(bubbleIndex);
					}
					// One character every 4 frames; since update raises frameCounter once per
					// tick, a 40-character padded text scrolls through in 160 ticks.
					if (frameCounter % 4 == 0)
						bubbleOffset++;
				}
			}
		}
	}

	/**
	 * Draws the screen only while screenVisible, then the black wipe on top. A wipe has two
	 * halves: types 0 to 2 cover the screen, then the type moves up by 3 and the matching type 3
	 * to 5 uncovers the new screen, after which transitionActive is cleared. transitionStep grows
	 * by one per painted frame and is set to 0 at each change of half.
	 */
	public final void paint(Graphics g) {
		if (screenVisible)
			renderScreen(g);
		if (transitionActive) {
			g.setColor(0);
			switch (transitionType) {
			// Sixteen 16-pixel columns, each with a black strip centred on it and 2 * step wide;
			// at step 8 the strips are 16 wide and close the screen, so the wipe switches to type
			// 3 and the new screen is drawn beneath.
			case 0:
				for (int i = 15; i >= 0; i--)
					g.fillRect(i * 16 + 8 - transitionStep, 0,
							transitionStep << 1, 320);
				if (transitionStep << 1 >= 16) {
					transitionType += 3;
					transitionStep = 0;
					screenVisible = true;
				}
				break;
			// Two full-screen rectangles slide in from opposite corners, 30 pixels across and 40
			// down per step; at step 8 the first sits at 0,0, and the half ends at step 9, when 2
			// * step exceeds 16.
			case 1:
				g.fillRect(
						240 - 30 * (transitionStep),
						40 * (transitionStep) - 320, 240, 320);
				g.fillRect(30
						* (transitionStep)-240, 320 - 40
						* (transitionStep), 240, 320);
				if (transitionStep << 1 > 16) {
					transitionType += 3;
					transitionStep = 0;
					screenVisible = true;
				}
				break;
			// Four corner rectangles grow to 240 * step / 16 by 320 * step / 16; at step 8 each is
			// a 120 x 160 quadrant and together they cover the 240 x 320 screen, with the switch
			// at step 9.
			case 2:
				g.fillRect(0, 0, 240 * (transitionStep) / 16, 320
						* (transitionStep) / 16);
				g.fillRect((240-240
						* (transitionStep) / 16), 0, 240
						* (transitionStep) / 16, 320
						* (transitionStep) / 16);
				g.fillRect(0, (320-320
						* (transitionStep) / 16), 240
						* (transitionStep) / 16, 320
						* (transitionStep) / 16);
				g.fillRect((240-240
						* (transitionStep) / 16), (320-320
						* (transitionStep) / 16), 240
						* (transitionStep) / 16, 320
						* (transitionStep) / 16);
				if (transitionStep << 1 > 16) {
					transitionType += 3;
					transitionStep = 0;
					screenVisible = true;
				}
				break;
			// Opening of type 0: each strip starts at i * 16 + step and narrows by 2 per step, so
			// at step 8 its width is 0; the wipe ends at step 9.
			case 3:
				for (int i = 15; i >= 0; i--)
					g.fillRect(i * 16 + (transitionStep), 0,
							16 - (transitionStep << 1), 320);
				if (transitionStep << 1 > 16) {
					transitionActive = false;
					transitionStep = 0;
				}
				break;
			// Opening of type 1: the rectangles move back toward their corners using 8 - step and
			// have left the screen at step 8, which ends the wipe.
			case 4:
				g.fillRect((240-30 * (8 - (transitionStep))),
						320 - 40 * (8 - (transitionStep)), 240,
						320);
				g.fillRect(30 * (8 - (transitionStep))
						- 240, 40 * (8 - (transitionStep))
						- 320, 240, 320);
				if (transitionStep << 1 >= 16) {
					transitionActive = false;
					transitionStep = 0;
				}
				break;
			// Opening of type 2: each quadrant shrinks toward its corner by 15 x 20 pixels per
			// step, from 120 x 160 at step 0 to nothing at step 8, which ends the wipe.
			case 5:
				g.fillRect(0, 0, 120 - 240
						* (transitionStep) / 16, 160 - 320
						* (transitionStep) / 16);
				g.fillRect((120+240
						* (transitionStep) / 16), 0, 120 - 240
						* (transitionStep) / 16, 160 - 320
						* (transitionStep) / 16);
				g.fillRect(0, (160+320
						* (transitionStep) / 16), 120 - 240
						* (transitionStep) / 16, 160 - 320
						* (transitionStep) / 16);
				g.fillRect((120+240
						* (transitionStep) / 16), (160+320
						* (transitionStep) / 16), 120 - 240
						* (transitionStep) / 16, 160 - 320
						* (transitionStep) / 16);
				if (transitionStep << 1 >= 16) {
					transitionActive = false;
					transitionStep = 0;
				}
				break;
			default:
				break;
			}
			// Raised after drawing, so a reset to 0 above means the next half starts drawing at
			// step 1.
			transitionStep++;
		}
	}

	/**
	 * Appends a screen, makes it current and calls its onHide, then resets the progress bar. Any
	 * screen other than a CountdownChoiceScreen, MenuScreen or ResultDialog hides rendering and
	 * starts one of the three closing wipes, which paint and tickAndRender then carry through.
	 */
	public static void pushScreen(BaseScreen screen) {
		// dialogs appear at once, other screens get a transition effect
		if (!(screen instanceof CountdownChoiceScreen)
				&& !(screen instanceof MenuScreen)
				&& !(screen instanceof ResultDialog)) {
			transitionActive = true;
			screenVisible = false;
			// Random closing half 0, 1 or 2; paint adds 3 later for the opening half.
			transitionType = Math.abs(random.nextInt()) % 3;
		} else {
			transitionActive = false;
			screenVisible = true;
		}
		// Every push frees the digit images, whatever screen is pushed.
		unloadDigitImages();
		// Appended under the same lock popScreen holds while it removes and reads the top entry.
		synchronized (screenStack) {
			screenStack.addElement(screen);
		}
		currentScreen = screen;
		currentScreen.onHide();
		System.out.println("PUSH---------num-->" + screenStack.size());
		// The progress bar starts fresh for each pushed screen.
		ProgressBar.getInstance().reset();
	}

	/**
	 * Removes the top screen and makes the one below current, or null when nothing is left, and
	 * returns whether anything was removed. screenVisible is set first, so the revealed screen is
	 * drawn even if a push had hidden rendering for a wipe.
	 */
	private static boolean popScreen() {
		screenVisible = true;
		synchronized (screenStack) {
			if (screenStack.size() > 0) {
				// The leaving screen is released unless it is a MenuScreen, which is only taken
				// off the stack.
				if (!(currentScreen instanceof MenuScreen))
					currentScreen.release();
				screenStack.removeElementAt(screenStack.size() - 1);
				if (screenStack.size() > 0) {
					currentScreen = (BaseScreen) screenStack
							.elementAt(screenStack.size() - 1);
					// The progress bar starts fresh for the revealed screen, as on a push.
					ProgressBar.getInstance().reset();
				} else
					currentScreen = null;
				System.out.println(new StringBuffer()
						.append("POP---num-->").append(screenStack.size())
						.append("; Mem:").append(Runtime.getRuntime().freeMemory()).toString());

				System.gc();
				return true;
			}
			return false;
		}
	}

	/**
	 * Appends a message and restarts the three-pass count; an eleventh message removes element 0.
	 * Example: with 10 queued, adding one makes 11 and the oldest is dropped, leaving 10.
	 */
	private void addBubble(byte type, String text, int color) {
		bubbles.addElement(new PaddedText(type, text, color));
		bubbleCycles = 0;
		if (bubbles.size() > 10)
			bubbles.removeElementAt(0);
	}

	/**
	 * Drops the song lists, the music player, every screen and queued event, the shared images and
	 * the Painter caches, leaving currentScreen null. While the song arrays stay null, indexOfId
	 * returns -1.
	 */
	public static void resetData() {
		songIds = null;
		recordIds = null;
		recordLevels = null;
		recordNames = null;
		if (musicPlayer != null) {
			musicPlayer.close();
			musicPlayer = null;
		}
		screenStack.removeAllElements();
		BaseScreen.eventQueue.removeAllElements();
		unloadTileImages();
		unloadDigitImages();
		background = null;
		lastMessage = null;
		currentScreen = null;
		Painter.release();
		System.gc();
	}

	/**
	 * Called when the canvas leaves the display: repaints stop through hidden, and a running
	 * DanceGameScene is sent to its menu.
	 */
	public final void hideNotify() {
		hidden = true;
		if (currentScreen instanceof DanceGameScene)
			((DanceGameScene) currentScreen).showMenu();
	}

	/**
	 * Collects garbage and lets tickAndRender repaint again.
	 */
	public final void showNotify() {
		System.gc();
		hidden = false;
	}

	/**
	 * Finds the slot of songId among the first songCount entries and loads its music: slots 0 and
	 * 1 through loadSongFile, higher slots through loadRecordKey, and an unknown id leaves
	 * musicPlayer null. With keepSongLength true the current songLength stays instead of the
	 * stored one. Example: songIds {1028, 2030, 3001} and songId 3001 give slot 2, which is read
	 * from record 4.
	 */
	public static void playSongById(int songId, boolean keepSongLength) {
		int i = -1;
		for (int j = 0; j < songCount; j++) {
			if (songIds[j] != songId)
				continue;
			i = j;
			break;
		}

		// the first two songs ship with the jar, the rest live in the record store
		if (i >= 0 && i < 2)
			loadSongFile(i, keepSongLength);
		else if (i >= 2)
			loadRecordKey(i, keepSongLength);
		else
			musicPlayer = null;
	}

	/**
	 * Marks the record-store song list as read and reads it; the constructor calls it after
	 * loadProgress has made sure the store exists.
	 */
	public static void startup() {
		recordsPending = false;
		loadRecordData();
	}

	/**
	 * Builds the player from /snd/m0.mid or /snd/m1.mid for slot 0 or 1; both jar songs use a
	 * length of 1500 unless keepSongLength keeps the current value.
	 */
	private static void loadSongFile(int songIndex, boolean keepSongLength) {
		if (songIndex == -1)
			return;
		int songLengths[] = { 1500, 1500 };
		if (!keepSongLength)
			songLength = songLengths[songIndex];
		musicPlayer = new MidiPlayer(new StringBuffer().append(
				"/snd/m").append(songIndex).append(".mid").toString(), 10);
		System.gc();
	}

	/**
	 * Reads record 3, the downloaded-song index: an int count of extra songs and their ids, then
	 * an int count of extra record entries, each an int id, an int level and a UTF name. The
	 * second count is read only when the first is above 0, and the extra entries go after the two
	 * built-in ones. Example: a record holding 1, 3001, 1, 3001, 140 and a name gives songCount 3
	 * and recordCount 3 with 3001 at index 2. Any failure, including a missing store or record, is
	 * swallowed and leaves the built-in lists.
	 */
	private static void loadRecordData() {
		RecordStore store = null;
		ByteArrayInputStream bais = null;
		DataInputStream data = null;
		try {
			byte recordData[];
			int extraSongs;
			int extraRecords;
			store = RecordStore.openRecordStore("DP13", false);
			recordData = store.getRecord(3);
			bais = new ByteArrayInputStream(recordData);
			data = new DataInputStream(bais);
			if ((extraSongs = data.readInt()) > 0) {
				int oldSongIds[] = songIds;
				songCount = 2 + extraSongs;
				// Each array is grown to its count + 10 only when shorter, copying the old values,
				// which leaves 10 spare slots for later additions.
				if (songIds.length < songCount + 10)
					songIds = new int[songCount + 10];
				System
						.arraycopy(oldSongIds, 0, songIds, 0,
								oldSongIds.length);
				for (int j = 0; j < extraSongs; j++)
					songIds[2 + j] = data.readInt();

				if ((extraRecords = data.readInt()) > 0) {
					recordCount = 2 + extraRecords;
					int oldRecordIds[] = recordIds;
					if (recordIds.length < recordCount + 10)
						recordIds = new int[recordCount + 10];
					System.arraycopy(oldRecordIds, 0, recordIds, 0,
							oldRecordIds.length);
					int oldRecordScores[] = recordLevels;
					if (recordLevels.length < recordCount + 10)
						recordLevels = new int[recordCount + 10];
					System.arraycopy(oldRecordScores, 0, recordLevels, 0,
							oldRecordScores.length);
					String oldRecordNames[] = recordNames;
					if (recordNames.length < recordCount + 10)
						recordNames = new String[recordCount + 10];
					System.arraycopy(oldRecordNames, 0, recordNames, 0,
							oldRecordNames.length);
					for (int k = 0; k < extraRecords; k++) {
						recordIds[2 + k] = data.readInt();
						recordLevels[2 + k] = data.readInt();
						recordNames[2 + k] = data.readUTF();
					}

				}
			}
			freeMemory = store.getSizeAvailable();
		} catch (Exception exception) {
		} finally {
			// The store is closed even when reading failed; the in-memory streams are closed after
			// it.
			try {
				if (store != null)
					store.closeRecordStore();
				if (bais != null)
					bais.close();
				if (data != null)
					data.close();
			} catch (Exception ignored) {
			}
		}
		System.gc();
	}

	/**
	 * Reads record (slot - 2) + 4 for a downloaded song: an int length followed by MIDI bytes.
	 * DataInputStream reads straight from the byte stream without buffering, so after the int the
	 * ByteArrayInputStream handed to MidiPlayer sits on the first MIDI byte. Example: slot 3 reads
	 * record 5. On any failure musicPlayer keeps its previous value.
	 */
	private static void loadRecordKey(int songIndex, boolean keepSongLength) {
		System.out.println(new StringBuffer()
				.append("\nreadRMSKey：index = ").append(songIndex).toString());
		if (songIndex < 2)
			return;
		RecordStore store = null;
		ByteArrayInputStream stream = null;
		DataInputStream instream = null;
		try {
			byte recordData[];
			store = RecordStore.openRecordStore("DP13", false);
			recordData = null;
			int j = songIndex - 2;
			recordData = store.getRecord(j + 4);
			stream = new ByteArrayInputStream(recordData);
			instream = new DataInputStream(stream);
			// The int is consumed in both cases so the stream always starts at the music data.
			if (keepSongLength)
				instream.readInt();
			else
				songLength = instream.readInt();
			musicPlayer = new MidiPlayer(stream, 10);
		} catch (Exception exception) {
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ignored) {
			}
			try {
				if (stream != null)
					stream.close();
				if (instream != null)
					instream.close();
			} catch (Exception ignored) {
			}
		}
		System.gc();
	}

	/**
	 * Keeps the song slots and the record entries in step. With remove set, it finds songId among
	 * the first songCount slots, marks that slot -1, deletes the matching record entry by shifting
	 * later entries down, and returns the slot, or -1 when the id is absent. Otherwise it reuses
	 * the first -1 slot and appends a record entry, returning that slot; with no free slot it
	 * appends to both lists and returns -1. Example: songIds {1028, 2030, -1}, songCount 3 and id
	 * 3001 fill slot 2 and return 2.
	 */
	private static int findOrAddRecordEntry(int songId, int level,
			String recordName, boolean remove) {
		for (int j = 0;; j++) {
			if (j >= songCount) {
				if (!remove) {
					// Both lists are rebuilt with 10 more slots when the record arrays are nearly
					// full, copying the old contents first.
					if (recordCount >= recordIds.length - 1) {
						int[] oldSongIds = songIds;
						songIds = new int[songCount + 10];
						System.arraycopy(oldSongIds, 0, songIds, 0,
								oldSongIds.length);
						int[] oldRecordIds = recordIds;
						recordIds = new int[recordCount + 10];
						System.arraycopy(oldRecordIds, 0, recordIds, 0,
								oldRecordIds.length);
						int[] oldRecordScores = recordLevels;
						recordLevels = new int[recordCount + 10];
						System.arraycopy(oldRecordScores, 0, recordLevels, 0,
								oldRecordScores.length);
						String[] oldRecordNames = recordNames;
						recordNames = new String[recordCount + 10];
						System.arraycopy(oldRecordNames, 0, recordNames, 0,
								oldRecordNames.length);
					}
					songIds[songCount] = songId;
					recordIds[recordCount] = songId;
					recordLevels[recordCount] = level;
					recordNames[recordCount] = recordName;
					songCount++;
					recordCount++;
					return -1;
				}
				return -1;
			}
			if (remove) {
				if (songId != songIds[j])
					continue;
				songIds[j] = -1;
				int k = recordCount - 1;
				// Searches from the newest entry; only the first match is removed, and the freed
				// last name slot is set to null.
				while (k >= 0) {
					if (songId == recordIds[k]) {
						System.arraycopy(recordIds, k + 1, recordIds, k,
								recordCount - k - 1);
						System.arraycopy(recordLevels, k + 1, recordLevels, k,
								recordCount - k - 1);
						System.arraycopy(recordNames, k + 1, recordNames, k,
								recordCount - k - 1);
						recordNames[--recordCount] = null;
						break;
					}
					k--;
				}
				return j;
			}
			if (songIds[j] == -1) {
				songIds[j] = songId;
				if (recordCount >= -1 + recordIds.length) {
					int[] oldSongIds = songIds;
					songIds = new int[songCount + 10];
					System
							.arraycopy(oldSongIds, 0, songIds, 0,
									oldSongIds.length);
					int[] oldRecordIds = recordIds;
					recordIds = new int[recordCount + 10];
					System.arraycopy(oldRecordIds, 0, recordIds, 0,
							oldRecordIds.length);
					int[] oldRecordScores = recordLevels;
					recordLevels = new int[recordCount + 10];
					System.arraycopy(oldRecordScores, 0, recordLevels, 0,
							oldRecordScores.length);
					String[] oldRecordNames = recordNames;
					recordNames = new String[recordCount + 10];
					System.arraycopy(oldRecordNames, 0, recordNames, 0,
							oldRecordNames.length);
					songIds[songCount] = songId;
				}
				// the freed slot is taken whether or not the arrays had to grow
				recordIds[recordCount] = songId;
				recordLevels[recordCount] = level;
				recordNames[recordCount] = recordName;
				++recordCount;
				return j;
			}
		}
	}

	/**
	 * Updates the in-memory lists through findOrAddRecordEntry, then rewrites record 3 from them
	 * and stores or blanks the song's own record. Record 3 is appended when the store has fewer
	 * than 3 records and overwritten otherwise. A removal overwrites the song's record with a
	 * single zero byte rather than deleting it. An addition writes the duration as an int followed
	 * by the song bytes.
	 */
	public static void saveRecordEntry(int songId, int level, int duration,
			String recordName, byte[] recordBytes, boolean removeOld) {
		int i;
		if ((i = findOrAddRecordEntry(songId, level, recordName, removeOld)) > 0
				&& i < 2)
			return;

		RecordStore store = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream data = null;
		try {
			byte recordData[];
			store = RecordStore.openRecordStore("DP13", false);
			recordData = null;
			baos = new ByteArrayOutputStream();
			data = new DataOutputStream(baos);
			// The counts leave out the two built-in entries, which loadRecordData adds back in
			// front.
			data.writeInt(songCount - 2);
			for (int k = 2; k < songCount; k++)
				data.writeInt(songIds[k]);

			data.writeInt(recordCount - 2);
			for (int l = 2; l < recordCount; l++) {
				data.writeInt(recordIds[l]);
				data.writeInt(recordLevels[l]);
				data.writeUTF(recordNames[l]);
			}

			recordData = baos.toByteArray();
			if (store.getNumRecords() < 3)
				store.addRecord(recordData, 0, recordData.length);
			else
				store.setRecord(3, recordData, 0, recordData.length);
			// Slot j maps to record j + 4, the same mapping loadRecordKey reads from; slot 2 is
			// record 4.
			int j = i - 2;
			if (removeOld) {
				if (i > 0)
					store.setRecord(j + 4, new byte[1], 0, 1);
			} else {
				baos = new ByteArrayOutputStream();
				data = new DataOutputStream(baos);
				System.gc();
				// The 4 covers the duration int written ahead of the bytes; when the song does not
				// fit in the free space, no song record is written.
				if (recordBytes.length + 4 < store.getSizeAvailable()) {
					data.writeInt(duration);
					data.write(recordBytes);
					recordData = baos.toByteArray();
					// A reused slot overwrites its record; an appended song (slot -1) or a store
					// with fewer than 4 records gets a new record instead.
					if (i != -1 && store.getNumRecords() >= 4)
						store.setRecord(j + 4, recordData, 0, recordData.length);
					else
						store.addRecord(recordData, 0, recordData.length);
				}
			}
			freeMemory = store.getSizeAvailable();
		} catch (Exception exception) {
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception ignored) {
			}
			try {
				if (baos != null)
					baos.close();
				if (data != null)
					data.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Same as saveMainRecord: only record 1 is written, not the stage table in record 2.
	 */
	public static void saveProgress() {
		saveMainRecord();
	}

	/**
	 * Opens the store with create set and makes sure records 1 and 2 exist: on an empty store it
	 * writes record 1 from the current defaults with a new timeToken, and if record 2 is missing
	 * it installs the four built-in stages and writes them. Existing records are read field by
	 * field in exactly the order writeMainRecord and writeSecondRecord use, so a field added to a
	 * writer has to be read at the same place here. Errors are swallowed, keeping whatever was
	 * read up to that point.
	 */
	private static void loadProgress() {
		RecordStore store = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream data = null;
		ByteArrayInputStream bais = null;
		DataInputStream indata = null;
		try {
			byte recordData[];
			store = RecordStore.openRecordStore("DP13", true);
			recordData = null;
			freeMemory = store.getSizeAvailable();
			if (store.getNumRecords() < 1) {
				baos = new ByteArrayOutputStream();
				data = new DataOutputStream(baos);
				// Made only for an empty store; later runs read it back from record 1, so the
				// value stays the same for the life of the store.
				timeToken = (new StringBuffer()).append(
						System.currentTimeMillis()).toString();
				// keep the last 10 digits of the timestamp
				timeToken = timeToken.substring(
						(timeToken.length() - 10 <= 0) ? 0 : timeToken.length() - 10,
						timeToken.length());
				writeMainRecord(data);
				recordData = baos.toByteArray();
				store.addRecord(recordData, 0, recordData.length);
				freeMemory = store.getSizeAvailable();
			} else {
				recordData = store.getRecord(1);
				bais = new ByteArrayInputStream(recordData);
				indata = new DataInputStream(bais);
				// Record 1 in writeMainRecord order; the nickname and password are present only
				// when accountType is above 0, the same test the writer makes.
				startStage = indata.readByte();
				timeToken = indata.readUTF();
				musicOn = indata.readByte();
				sfxOn = indata.readByte();
				phoneBound = indata.readByte();
				sendFlag = indata.readByte();
				messagePrefix = indata.readUTF();
				accountType = indata.readByte();
				if (accountType > 0) {
					Dance.titleText = indata.readUTF();
					Dance.password = indata.readUTF();
				}
				// older saves may not contain these fields
				try {
					// If the record ends early, the empty catch keeps the defaults for every field
					// not yet read.
					songType = indata.readByte();
					speedLevel = indata.readByte();
					beatFirst = indata.readByte();
					roundCount = indata.readInt();
					defaultSongId = indata.readInt();
					defaultSongLevel = indata.readInt();
					currentSongName = indata.readUTF();
				} catch (Exception exception) {
				}
			}
			freeMemory = store.getSizeAvailable();
			// Record 2 layout: one byte with the stage count n, then n + 1 rows of two ints, then
			// n stage entries of fifteen fields each.
			if (store.getNumRecords() >= 2) {
				recordData = store.getRecord(2);
				bais = new ByteArrayInputStream(recordData);
				indata = new DataInputStream(bais);
				// The count is read as a signed byte, and every stage array is sized from it
				// before any row is read.
				entryCount = indata.readByte();
				progressTable = new int[entryCount + 1][2];
				stageTypes = new int[entryCount];
				stageIds = new int[entryCount];
				stageNames = new String[entryCount];
				stageFlags = new byte[entryCount];
				stageCosts = new int[entryCount];
				stageRewards = new int[entryCount];
				stageTagsA = new byte[entryCount];
				stageTagsB = new byte[entryCount];
				stageUnlocked = new int[entryCount];
				stageSongIds = new int[entryCount];
				stageTitles = new String[entryCount];
				stageLevels = new int[entryCount];
				stageSongLengths = new int[entryCount];
				stagePrices = new String[entryCount];
				stageCodes = new String[entryCount];
				for (int k = 0; k < progressTable.length; k++) {
					for (int j = 0; j < 2; j++)
						progressTable[k][j] = indata.readInt();

				}

				for (int j = 0; j < entryCount; j++) {
					stageTypes[j] = indata.readInt();
					stageIds[j] = indata.readInt();
					stageNames[j] = indata.readUTF();
					stageFlags[j] = indata.readByte();
					stageCosts[j] = indata.readInt();
					stageRewards[j] = indata.readInt();
					stageTagsA[j] = indata.readByte();
					stageTagsB[j] = indata.readByte();
					stageUnlocked[j] = indata.readInt();
					stageSongIds[j] = indata.readInt();
					stageTitles[j] = indata.readUTF();
					stageLevels[j] = indata.readInt();
					stageSongLengths[j] = indata.readInt();
					stagePrices[j] = indata.readUTF();
					stageCodes[j] = indata.readUTF();
				}

			} else {
				baos = new ByteArrayOutputStream();
				data = new DataOutputStream(baos);
				// Built-in stages used until record 2 exists; the titles come from recordNames,
				// which still holds the two built-in names when the constructor runs this before
				// startup.
				stageTypes = new int[] { 1, 0, 0, 0 };
				stageIds = new int[] { 1, 2, 3, 4 };
				stageNames = new String[] { "练功夺宝抢手机", "新手过关", "定点打分",
						"挑战完美" };
				stageFlags = new byte[] { 2, 0, 1, 5 };
				stageCosts = new int[] { 0, 1000, 1000, 0 };
				stageRewards = new int[] { 0, 110, 120, 150 };
				stageTagsA = new byte[] { 0, 0, 1, 1 };
				stageTagsB = new byte[] { 4, 4, 4, 8 };
				stageUnlocked = new int[] { 1, 1, 0, 1 };
				stageSongIds = new int[] { 2030, 1028, 2030, 1028 };
				stageTitles = new String[] { recordNames[1], recordNames[0],
						recordNames[1], recordNames[0] };
				stageLevels = new int[] { 120, 100, 120, 150 };
				stageSongLengths = new int[] { 6000, 3000, 6000, 9000 };
				stagePrices = new String[] { "1", "1", "1", "1" };
				stageCodes = new String[] { "", "", "", "" };
				writeSecondRecord(data);
				recordData = baos.toByteArray();
				store.addRecord(recordData, 0, recordData.length);
				freeMemory = store.getSizeAvailable();
			}
			freeMemory = store.getSizeAvailable();
		} catch (Exception exception) {
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
				if (baos != null)
					baos.close();
				if (data != null)
					data.close();
				if (bais != null)
					bais.close();
				if (indata != null)
					indata.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Serialises the settings with writeMainRecord into record 1, appending only when the store
	 * has no record yet. Failures are swallowed, so a failed save leaves the previous record in
	 * place.
	 */
	public static final void saveMainRecord() {
		RecordStore store = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream data = null;
		try {
			byte recordData[];
			store = RecordStore.openRecordStore("DP13", false);
			recordData = null;
			baos = new ByteArrayOutputStream();
			data = new DataOutputStream(baos);
			writeMainRecord(data);
			recordData = baos.toByteArray();
			if (store.getNumRecords() < 1)
				store.addRecord(recordData, 0, recordData.length);
			else
				store.setRecord(1, recordData, 0, recordData.length);
		} catch (Exception exception) {
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
				if (baos != null)
					baos.close();
				if (data != null)
					data.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Field order: start stage byte, time token, music, effects, phone and send-flag bytes, SMS
	 * prefix, account type, then nickname and password only when the account type is above 0, then
	 * song type, speed and first-dance bytes, round count, default song id and level ints, and the
	 * song name. Null strings are written as empty ones, since writeUTF cannot take null.
	 */
	private static void writeMainRecord(DataOutputStream out) throws Exception {
		out.writeByte(startStage);
		out.writeUTF(timeToken);
		out.writeByte(musicOn);
		out.writeByte(sfxOn);
		out.writeByte(phoneBound);
		out.writeByte(sendFlag);
		out.writeUTF(messagePrefix);
		out.writeByte(accountType);
		if (accountType > 0) {
			out.writeUTF(Dance.titleText != null ? Dance.titleText : "");
			out.writeUTF(Dance.password != null ? Dance.password : "");
		}
		out.writeByte(songType);
		out.writeByte(speedLevel);
		out.writeByte(beatFirst);
		out.writeInt(roundCount);
		out.writeInt(defaultSongId);
		out.writeInt(defaultSongLevel);
		if (currentSongName != null)
			out.writeUTF(currentSongName);
		else
			out.writeUTF("");
	}

	/**
	 * Stores the stage table as record 2, appending when fewer than 2 records exist; the callers
	 * in this class save record 1 first, so an appended record gets id 2.
	 */
	public static final void saveSecondRecord() {
		RecordStore store = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream data = null;
		try {
			byte recordData[];
			store = RecordStore.openRecordStore("DP13", false);
			recordData = null;
			baos = new ByteArrayOutputStream();
			data = new DataOutputStream(baos);
			writeSecondRecord(data);
			recordData = baos.toByteArray();
			if (store.getNumRecords() < 2)
				store.addRecord(recordData, 0, recordData.length);
			else
				store.setRecord(2, recordData, 0, recordData.length);
		} catch (Exception exception) {
		} finally {
			try {
				if (store != null)
					store.closeRecordStore();
				if (baos != null)
					baos.close();
				if (data != null)
					data.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Writes exactly what loadProgress reads back from record 2, so progressTable needs entryCount
	 * + 1 rows and each stage array entryCount entries. The count is written as one byte, so
	 * counts above 127 do not read back as written.
	 */
	private static void writeSecondRecord(DataOutputStream out)
			throws Exception {
		out.writeByte(entryCount);
		// The rows the loader reads back: one per stage plus row 0, with their counts and scores.
		for (int k = 0; k < entryCount + 1; k++) {
			for (int j = 0; j < 2; j++)
				out.writeInt(progressTable[k][j]);

		}

		for (int j = 0; j < entryCount; j++) {
			out.writeInt(stageTypes[j]);
			out.writeInt(stageIds[j]);
			out.writeUTF(stageNames[j]);
			out.writeByte(stageFlags[j]);
			out.writeInt(stageCosts[j]);
			out.writeInt(stageRewards[j]);
			out.writeByte(stageTagsA[j]);
			out.writeByte(stageTagsB[j]);
			out.writeInt(stageUnlocked[j]);
			out.writeInt(stageSongIds[j]);
			out.writeUTF(stageTitles[j]);
			out.writeInt(stageLevels[j]);
			out.writeInt(stageSongLengths[j]);
			out.writeUTF(stagePrices[j]);
			out.writeUTF(stageCodes[j]);
		}

	}

	/**
	 * Linear search of the first songCount slots; negative ids and a null list give -1, which also
	 * keeps the -1 marker of freed slots from ever matching.
	 */
	public static final int indexOfId(int songId) {
		if (songId < 0 || songIds == null)
			return -1;
		for (int k = 0; k < songCount; k++) {
			if (songId == songIds[k])
				return k;
		}

		return -1;
	}

	/**
	 * Called before handing the display to another MIDlet screen or form.
	 */
	public static void markReady() {
		loginRequested = true;
	}

	/**
	 * One frame of the main loop: events and updates run only when no wipe is active, while
	 * painting goes on so the wipe keeps moving; serviceRepaints makes the pending paint finish
	 * before the call returns.
	 */
	public final void tickAndRender() {
		if (!transitionActive) {
			processEvents();
			update();
		}
		if (!hidden) {
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * Calendar field 1 is YEAR and field 2 is the zero-based MONTH; the result is true before a
	 * fixed year and month, and servicePhone is chosen from it when the class loads.
	 */
	public static boolean isBeforeCutoff() {
		Calendar cal = Calendar.getInstance();
		if (cal.get(1) < 2007)
			return true;
		if (cal.get(1) == 2007 && cal.get(2) < 10)
			return true;
		else
			return false;
	}

	/**
	 * Only on the alternate server the count grows, and once it passes 400 a KeepAlivePacket is
	 * sent and the count restarts; other traffic does not reset it, so a keep-alive goes out every
	 * 401 ticks. On any other server the count stays at 0.
	 */
	private void checkIdle() {
		if (SocketClient.altServer) {
			idleTicks++;
			if (idleTicks > 400)
				sendMessage(new KeepAlivePacket());
			else
				return;
		}

		idleTicks = 0;
	}

	/**
	 * Encodes the packet into a new 1024-byte buffer and sends the encoded length. When the client
	 * is offline it first calls disconnect, which restarts the parser thread and with it the
	 * connection, and then still sends. The packet is kept in lastMessage for the resend events
	 * 122 and 123.
	 */
	public final void sendMessage(Packet packet) {
		if (!SocketClient.online)
			disconnect();

		byte buffer[] = new byte[1024];
		int length = packet.encode(buffer);
		network.send(buffer, length);
		lastMessage = packet;
		System.out.println("Send msgID = " + packet.commandId + "moduleID = "
				+ packet.sessionId);
		System.gc();
	}

	/**
	 * Appends to the shared queue; an event posted by a handler while processEvents runs is
	 * handled in the same pass, after those already queued.
	 */
	public static void postEvent(int type, int code) {
		BaseScreen.eventQueue.addElement(new UiEvent(type, code));
	}

	/**
	 * Same as postEvent with a payload object, which the handler casts to the type it expects for
	 * that code.
	 */
	private static void postEventWithData(int type, int code, Object data) {
		BaseScreen.eventQueue.addElement(new UiEvent(type, code, data));
	}

	/**
	 * Drains the queue in order while holding its lock. Each event is offered to the screens from
	 * the top of the stack down, and the first handleEvent returning true consumes it; otherwise
	 * the type picks a fallback: 2 keys, 5 menu commands, 6 parsed packets, 7 connection and SMS
	 * results. Other types, such as the type 4 events from keys -6 and -7, are dropped when no
	 * screen takes them.
	 */
	private void processEvents() {
		synchronized (BaseScreen.eventQueue) {
			if (BaseScreen.eventQueue.size() <= 0)
				return;
			int lastType = -1;
			int lastCode = -1;
			while (BaseScreen.eventQueue.size() > 0) {
				UiEvent event = (UiEvent) BaseScreen.eventQueue.elementAt(0);
				boolean consumed = false;
				// a repeated menu event is dropped
				if (event.type == 5
						&& lastType == event.type
						&& event.code == lastCode)
					consumed = true;
				// Example: two queued 5/114 events in a row handle only the first, while 5/114,
				// 5/113, 5/114 handle all three.
				lastType = event.type;
				lastCode = event.code;
				if (!consumed) {
					// Top-down order lets a dialog take an event before the screens beneath it.
					for (int i = screenStack.size() - 1; i >= 0; i--) {
						if (((BaseScreen) screenStack.elementAt(i))
								.handleEvent(event)) {
							consumed = true;
							break;
						}
					}
				}
				if (!consumed) {
					if (event.type == 2)
						handleUiEvent(event);
					else if (event.type == 5)
						handleMenuEvent(event);
					else if (event.type == 6)
						handleNetEvent(event);
					else if (event.type == 7)
						handleConnEvent(event);
				}
				// The event is removed only after handling, and its payload reference is cleared.
				BaseScreen.eventQueue.removeElementAt(0);
				event.payload = null;
			}
		}
	}

	/**
	 * Handles keys no screen took: code 11 (the # key) toggles sound and music, and code 1 (the 0
	 * key) opens the friends message view while the scrolling line shows a type 2 message.
	 */
	private void handleUiEvent(UiEvent event) {
		if (event.code == 11) {
			// Effects and music flip separately, so if one was off and the other on, they swap
			// rather than line up.
			if (sfxOn > 0)
				sfxOn = 0;
			else
				sfxOn = 2;
			// Example: turning music on sets 2, and 2 * 100 / 3 gives volume 66.
			if (musicOn > 0) {
				musicOn = 0;
				if (musicPlayer != null)
					musicPlayer.setVolume(musicOn * 100 / 3);
			} else {
				musicOn = 2;
				if (musicPlayer != null)
					musicPlayer.setVolume(musicOn * 100 / 3);
			}
			return;
		}
		if (event.code == 1 && currentBubble != null
				&& currentBubble.type == 2) {
			// From another screen a new FriendsScreenManager is pushed with a back button and its
			// message view selected; on a friends screen the view is only selected. The message is
			// removed from the line either way.
			if (!(currentScreen instanceof FriendsScreenManager)) {
				FriendsScreenManager friends;
				pushScreen(friends = new FriendsScreenManager(midlet));
				friends.messageView.messageList.setRightButton(113, "返回");
				friends.handleMenuSelect(11);
				friends.menu.markUnfocused();
				bubbles.removeElement(currentBubble);
				return;
			}
			if (currentScreen instanceof FriendsScreenManager)
				((FriendsScreenManager) currentScreen).handleMenuSelect(11);
			bubbles.removeElement(currentBubble);
		}
	}

	/**
	 * Dispatches menu command codes from dialogs, menus and other handlers. The switch ends in one
	 * of three ways: most cases return directly; a plain break (103, 106, 135) reaches the
	 * connection-failure dialog below the switch; and break enterPractice (101, 124) skips that
	 * dialog and pushes a PracticeScreen. Cases 138, 140 and 158 fall through into the case below
	 * them.
	 */
	private void handleMenuEvent(UiEvent event) {
		enterPractice: {
			switch (event.code) {
			// 101 goes to practice without popping, while 124 pops the current screen first.
			case 101:
				break enterPractice;

			// Log in again: drop the dialog and hand over to MIDlet screen 1.
			case 102:
				popScreen();
				markReady();
				midlet.showScreen(1);
				return;

			// Resets loginState so menu event 110 sends a fresh login next time, then shows the
			// shared failure dialog.
			case 103:
				loginState = 0;
				break;

			// Sent after a guest account is issued (network event 76): requests server info and
			// shows a tip dialog whose code 103 leads to the failure path.
			case 104:
				sendMessage(new ServerInfoPacket());
				popScreen();
				showTipDialog(103);
				return;

			// Registration: the dialog is replaced by a ProfileScreen in mode 1.
			case 105: {
				popScreen();
				ProfileScreen profileScreen;
				(profileScreen = new ProfileScreen(midlet, (byte) 1)).background = background;
				pushScreen(profileScreen);
				return;
			}

			// No action of their own: both go straight to the shared failure dialog.
			case 135:
			case 106:
				break;

			// Hands over to MIDlet screen 3 without popping.
			case 107:
				markReady();
				midlet.showScreen(3);
				return;

			case 108:
				popScreen();
				return;

			// Opens a top-level screen chosen by the Integer payload (16 MainScreen, 17
			// MusicListScreen, 19 FriendsScreenManager, 20 ShopScreen, 21 ScreenManager), then
			// checks the account: without one the welcome dialog is pushed on top; with one,
			// loginState 0 sends the stored login, 1 refreshes the screen and 2 replaces it with a
			// login-failure dialog. Example: payload 17 with accountType 0 leaves MusicListScreen
			// under the welcome dialog and sets pendingRetry.
			case 110:
				switch (((Integer) event.payload).intValue()) {
				case 16:
					if (lobbyScreen == null)
						lobbyScreen = new MainScreen(midlet);
					pushScreen(lobbyScreen);
					break;

				case 17:
					if (musicListScreen == null)
						musicListScreen = new MusicListScreen(midlet);
					pushScreen(musicListScreen);
					break;

				case 19:
					if (friendsScreen == null)
						friendsScreen = new FriendsScreenManager(midlet);
					pushScreen(friendsScreen);
					break;

				case 20:
					if (shopScreen == null)
						shopScreen = new ShopScreen(midlet);
					pushScreen(shopScreen);
					break;

				case 21:
					if (settingsScreen == null)
						settingsScreen = new ScreenManager(midlet);
					pushScreen(settingsScreen);
					break;

				default:
					break;
				}
				if (accountType == 0) {
					showWelcomeDialog();
					pendingRetry = true;
					return;
				}
				if (accountType == 1) {
					if (loginState == 0) {
						// Uses the saved nickname and password; the 4, 10, 130 triple is the same
						// one case 115 sends. The tip dialog with code 103 goes on top, and
						// pendingLogin records it for the reply handlers.
						MainLoginRequest sendRequest = new MainLoginRequest();
						sendRequest.setFields(Dance.titleText, Dance.password, 4, 10, 130);
						sendMessage(sendRequest);
						showTipDialog(103);
						pendingLogin = true;
						return;
					}
					if (loginState == 1) {
						currentScreen.onShow();
						return;
					}
					if (loginState == 2) {
						CountdownChoiceScreen dialog;
						(dialog = new CountdownChoiceScreen(180)).background = background;
						dialog.setPages("登录失败!");
						dialog.addItem(102, "登录");
						dialog.addItem(105, "注册");
						dialog.addItem(125, "取消");
						// Pops the screen just pushed above, so the failure dialog takes its
						// place.
						popScreen();
						pushScreen(dialog);
						return;
					}
				}
				return;

			// Back: pop one screen, and if at most one is left, rebuild the stack with only the
			// main menu.
			case 113:
				popScreen();
				if (screenStack.size() <= 1) {
					screenStack.removeAllElements();
					showMenu();
				}
				return;

			// Exit: save record 1, log out when online with a 200 ms pause so the logout can be
			// sent before the MIDlet finishes.
			case 114:
				saveMainRecord();
				if (SocketClient.online) {
					sendMessage(new LogoutRequest());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException ex) {
					}
				}
				markReady();
				Dance.finished = true;
				return;

			// Guest entry: shows a tip dialog with code 106, sends the request and sets
			// pendingLogin for that dialog.
			case 115: {
				showTipDialog(106);
				PositionRequest positionRequest = new PositionRequest();
				positionRequest.setPosition(4, 10, 130);
				sendMessage(positionRequest);
				pendingLogin = true;
				return;
			}

			// Pops, then continues with 104 through the queue in the same processEvents pass.
			case 116:
				popScreen();
				postEvent(5, 104);
				return;

			// Solo play: free the key sound, background and digit images, load the default song if
			// none is loaded, and push a new DanceGameScene unless one is already on top. When no
			// song can be found, a dialog offers the music list (165) or playing without music
			// (164).
			case 117:
				popScreen();
				MenuScreen.setKeySound((MidiPlayer) null);
				if (background != null)
					background = null;
				unloadDigitImages();
				System.gc();
				if (musicPlayer == null)
					playSongById(defaultSongId, false);
				if (musicPlayer == null) {
					CountdownChoiceScreen dialog;
					(dialog = new CountdownChoiceScreen(192)).background = background;
					dialog.setPages("本地没有该音乐");
					dialog.addItem(165, "音乐厅");
					dialog.addItem(164, "无音乐继续");
					pushScreen(dialog);
					return;
				}
				if (screenStack.size() > 0
						&& !(screenStack.elementAt(screenStack.size() - 1) instanceof DanceGameScene))
					pushScreen(new DanceGameScene(midlet, false, true, -1));
				return;

			// Posted for network event 1026: like 117 but without popping, keeping the songLength
			// from event 589 and passing the second dance id for a two-player match.
			case 118:
				MenuScreen.setKeySound((MidiPlayer) null);
				if (musicPlayer == null)
					playSongById(defaultSongId, true);
				if (background != null)
					background = null;
				unloadDigitImages();
				System.gc();
				if (screenStack.size() > 0
						&& !(screenStack.elementAt(screenStack.size() - 1) instanceof DanceGameScene))
					pushScreen(new DanceGameScene(midlet, true, playerCount != 2,
							beatSecond));
				return;

			// Solo result with an int array payload of GOOD, COOL, HIT, score and outcome. For a
			// stage of type 0, a positive outcome offers the score upload (148) and a negative one
			// a retry (117); type 1 always offers the upload. Free practice, with a negative
			// selectedStage, offers the stage, more practice or the main menu.
			case 119: {
				popScreen();
				System.gc();
				if (background == null)
					background = ByteUtil.loadImage("back");
				int[] result = (int[]) event.payload;
				int outcome = result[4];
				ResultDialog listMenu;
				(listMenu = new ResultDialog(240)).background = background;
				listMenu.columnOffsets = new int[] { 100, 215 };
				listMenu.addHeaderRow(new String[] { "GOOD", String.valueOf(result[0]) });
				listMenu.addHeaderRow(new String[] { "COOL", String.valueOf(result[1]) });
				listMenu.addHeaderRow(new String[] { "HIT", String.valueOf(result[2]) });
				listMenu.addHeaderRow(new String[] { "得分", String.valueOf(result[3]) });
				if (selectedStage >= 0) {
					if (stageTypes[selectedStage] == 0) {
						if (outcome > 0) {
							// Kept for the -21 result handler, which stores it as the stage score
							// once the upload SMS is sent.
							lastScore = result[3];
							listMenu.setText("恭喜您胜利完成任务！");
							listMenu.addEntryWithValue(148, "上传过关记录，领取奖励", result[3]);
							listMenu.addEntry(124, "返回");
							listMenu.setPages(new StringBuffer("获得奖励").append(stageRewards[selectedStage])
									.append("G！短信上传过关记录，领取奖励并可参加每月排行榜!赢取手机大奖！(")
									.append(stagePrices[selectedStage]).append("元，不含通讯费)")
									.toString());
						} else if (outcome < 0) {
							// -1 marks that there is no score to store for this run.
							lastScore = -1;
							listMenu.setText("对不起,您没有过关！");
							listMenu.addEntry(117, "再次挑战");
							listMenu.addEntry(124, "返回");
							listMenu.setPages("但是别气馁，菜鸟总会变成大虾的！继续努力把！每月手机大奖等着你呢！");
						}
					} else if (stageTypes[selectedStage] == 1) {
						lastScore = result[3];
						listMenu.addEntryWithValue(148, "上传成绩，参赛并抽票", result[3]);
						listMenu.addEntry(124, "返回");
						listMenu.setPages(new StringBuffer("恭喜过关！看来你很有音乐天赋嘛！赶快上传成绩")
								.append(stageCodes[selectedStage]).append("(").append(stagePrices[selectedStage])
								.append("元，不含通讯费)").toString());
					}
				} else {
					listMenu.addEntry(128, "进入舞台");
					listMenu.addEntry(117, "继续练习");
					listMenu.addEntry(125, "返回主菜单");
				}
				pushScreen(listMenu);
				return;
			}

			// Versus result: a seven-row table for both players from MatchEndReply, a timer set
			// with code 153, and a stats request to the server.
			case 120: {
				popScreen();
				System.gc();
				if (background == null)
					background = ByteUtil.loadImage("back");
				ResultDialog listMenu = new ResultDialog(240);
				listMenu.background = background;
				listMenu.columnOffsets = new int[] { BaseScreen.charWidth * 2 + 4, 112, 230 };
				MatchEndReply record = (MatchEndReply) event.payload;
				listMenu.addHeaderRow(new String[] {
						"昵称", record.names[0],
						record.names[1] });
				listMenu.addHeaderRow(new String[] {
						"GOOD", String.valueOf(record.goods[0]),
						String.valueOf(record.goods[1]) });
				listMenu.addHeaderRow(new String[] {
						"COOL", String.valueOf(record.cools[0]),
						String.valueOf(record.cools[1]) });
				listMenu.addHeaderRow(new String[] {
						"HIT", String.valueOf(record.hits[0]),
						String.valueOf(record.hits[1]) });
				listMenu.addHeaderRow(new String[] {
						"得分", String.valueOf(record.scores[0]),
						String.valueOf(record.scores[1]) });
				listMenu.addHeaderRow(new String[] {
						"积分", String.valueOf(record.points[0]),
						String.valueOf(record.points[1]) });
				listMenu.addHeaderRow(new String[] {
						"G币", String.valueOf(record.coins[0]),
						String.valueOf(record.coins[1]) });
				rankTitle = record.title;
				listMenu.setTimer(1, 5, 153);
				pushScreen(listMenu);
				sendMessage(new StatsPacketRequest());
				return;
			}

			// Resend the last packet after a failure: 122 shows a tip dialog with code 106, while
			// 123 starts the progress bar with 30000 and code 130, the code of the resend prompt.
			case 122:
				popScreen();
				sendMessage(lastMessage);
				showTipDialog(106);
				return;

			case 123:
				popScreen();
				sendMessage(lastMessage);
				ProgressBar.getInstance().start(30000, 130);
				return;

			case 124:
				popScreen();
				break enterPractice;

			// Return to the main menu: the loop pops once per screen counted at the start, and the
			// flags for extra dialogs are cleared because those dialogs are gone as well.
			case 125:
				for (int i = screenStack.size() - 1; i >= 0; i--)
					popScreen();
				screenStack.removeAllElements();
				if (pendingLogin)
					pendingLogin = false;
				if (pendingRetry)
					pendingRetry = false;
				if (background == null)
					background = ByteUtil.loadImage("back");
				System.gc();
				showMenu();
				return;

			case 126: { // accept a friend request
				FriendAnswerRequest friendAnswer = new FriendAnswerRequest();
				// 0 accepts; friendName holds the sender of the last 548 request.
				friendAnswer.setName(friendName, 0);
				Dance.getGameCanvas().sendMessage(friendAnswer);
				popScreen();
				return;
			}

			case 127: { // reject a friend request
				FriendAnswerRequest friendAnswer = new FriendAnswerRequest();
				friendAnswer.setName(friendName, 1);
				Dance.getGameCanvas().sendMessage(friendAnswer);
				popScreen();
				return;
			}

			// Enter the stage: re-posts 110 with 16, so the lobby path runs with its account
			// checks.
			case 128:
				popScreen();
				BaseScreen.postEventWithData(5, 110, new Integer(16));
				return;

			// Accept a room invite; the room index travels in the RoomInfo kind field, and nothing
			// happens without a payload.
			case 129: {
				RoomInfo roominfo = (RoomInfo) event.payload;
				if (roominfo != null) {
					AcceptInviteRequest acceptInvite = new AcceptInviteRequest();
					acceptInvite.roomIndex = roominfo.kind;
					Dance.getGameCanvas().sendMessage(acceptInvite);
					popScreen();
				}
				return;
			}

			// Resend prompt: 123 sends lastMessage again, 113 goes back.
			case 130: {
				CountdownChoiceScreen dialog;
				(dialog = new CountdownChoiceScreen(192)).background = background;
				dialog.setPages("网络数据发送失败！是否重新发送?");
				dialog.addItem(123, "重新发送");
				dialog.addItem(113, "取消");
				pushScreen(dialog);
				return;
			}

			// Reconnect after a lost connection: reset the login, leave only the main menu on the
			// stack and hand over to MIDlet screen 1.
			case 131:
				loginState = 0;
				screenStack.removeAllElements();
				showMenu();
				markReady();
				midlet.showScreen(1);
				return;

			case 132: // open the link sent by the server
				try {
					RoomInfo roomInfo = (RoomInfo) event.payload;
					if (roomInfo.name != null && roomInfo.name.length() > 0)
						((MIDlet) midlet).platformRequest(new StringBuffer()
								.append("http://").append(roomInfo.name).toString());
				} catch (Exception exception) {
				}
				// The client exits through 114 whether or not the platform request succeeded.
				BaseScreen.postEvent(5, 114);
				return;

			// Hands over to MIDlet screen 5.
			case 133:
				markReady();
				midlet.showScreen(5);
				return;

			// Replaces the current screen with a failure text whose mode code is 108, the plain
			// pop.
			case 134: {
				popScreen();
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("网络连接失败!");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				return;
			}

			case 136:
				popScreen();
				showTipDialog(106);
				sendMessage(new ServerInfoPacket());
				return;

			// Sets startStage to 1 so the constructor skips the tutorial next time, saves it,
			// pops, and falls through to the offer dialog of 139.
			case 138:
				startStage = 1;
				saveMainRecord();
				popScreen();

			// Offer dialog: 144 joins now; the other item goes to 145 for players without an
			// account and to 113 otherwise.
			case 139: {
				CountdownChoiceScreen dialog2;
				(dialog2 = new CountdownChoiceScreen(230)).background = background;
				dialog2.setText("练功夺宝抢手机");
				dialog2.setPages("练功房内夺宝任务新鲜出炉啦，玩家只需完成指定任务并上传积分，每月冠军及当月幸运玩家均可获得价值3000元的NOKIA手机一部(可兼得)，上传次数越多获奖机会越高,丰厚奖品等你抢！");
				dialog2.addItem(144, "现在就参加");
				dialog2.addItem(accountType == 0 ? 145
						: 113, "以后再说");
				pushScreen(dialog2);
				return;
			}

			case 140: // retry the startup SMS
				popScreen();
			case 143: { // startup SMS (stage id 0), answered by event 7 with id 141
				CountdownChoiceScreen dialog3;
				(dialog3 = new CountdownChoiceScreen(192)).background = background;
				dialog3.setPages("感谢您的支持！系统马上处理您的信息。您可能会收到中国移动发出的提示短信。咨询请电话垂询当地10086。");
				pushScreen(dialog3);
				// handleConnEvent's -21 path counts this send in progressTable row 0, and its -22
				// path offers 140 to retry it.
				new SmsSender(new StringBuffer(messagePrefix).append(0).append(",").append(timeToken)
						.append(":0:0:0,").toString(), servicePhone, 141).start4();
				return;
			}

			// Queues practice (101) and then 147 with a RoomInfo of kind 0; both run later in the
			// same pass, and 147 is offered to the screens first, with the PracticeScreen on top
			// by then.
			case 144: {
				postEvent(5, 101);
				RoomInfo roomInfo = new RoomInfo(147, "");
				roomInfo.kind = 0;
				postEventWithData(5, 147, roomInfo);
				return;
			}

			// Later, without an account: pop, make sure the main menu exists, and show the welcome
			// dialog with pendingRetry set.
			case 145:
				popScreen();
				if (screenStack.size() <= 0)
					showMenu();
				pendingRetry = true;
				showWelcomeDialog();
				return;

			case 146:
				markReady();
				midlet.showScreen(1);
				return;

			// Score upload by SMS: the body carries the RoomInfo kind, the timeToken and the stage
			// id, and result code 149 routes the outcome in handleConnEvent. In free practice
			// nothing is sent, yet the dialog is still shown.
			case 148: {
				RoomInfo roominfo3 = (RoomInfo) event.payload;
				popScreen();
				dialog = new CountdownChoiceScreen(192);
				dialog.background = background;
				dialog.setPages("感谢您的支持！系统马上处理您的信息。您可能会收到中国移动发出的提示短信。咨询请电话垂询当地10086。");
				dialog.addItem(124, "取消");
				dialog.setMode(2, 120, 149);
				pushScreen(dialog);
				if (selectedStage >= 0)
					new SmsSender(new StringBuffer(messagePrefix).append(
							roominfo3.kind).append(",").append(timeToken)
							.append(":").append(stageIds[selectedStage]).append(
									":0:0,").toString(), servicePhone, 149).start4();
				return;
			}

			// Failure prompt for the upload: 148 tries again, 124 returns.
			case 149:
				popScreen();
				dialog = new CountdownChoiceScreen(192);
				dialog.background = background;
				dialog.setPages("很遗憾，由于网络传输等问题，您的操作未成功！ 您可以马上重试，或等待网络环境好后再试。咨询电话:010-5550 0100");
				dialog.addItem(148, "重试");
				dialog.addItem(124, "返回");
				pushScreen(dialog);
				return;

			// Accept with 0 (150) or decline with 1 (151) a dance invite from the name in the
			// RoomInfo; nothing is sent without a payload.
			case 150: {
				RoomInfo roominfo = (RoomInfo) event.payload;
				if (roominfo != null) {
					DanceInviteReply reply = new DanceInviteReply();
					reply.setReply(roominfo.name, 0);
					Dance.getGameCanvas().sendMessage(reply);
					popScreen();
				}
				return;
			}

			case 151: {
				RoomInfo roominfo = (RoomInfo) event.payload;
				if (roominfo != null) {
					DanceInviteReply reply = new DanceInviteReply();
					reply.setReply(roominfo.name, 1);
					Dance.getGameCanvas().sendMessage(reply);
					popScreen();
				}
				return;
			}

			// Opens a new ShopScreen on tab 1 with every panel's right button set to 113, the back
			// code.
			case 152: {
				popScreen();
				ShopScreen shop;
				pushScreen(shop = new ShopScreen(midlet));
				shop.tabBar.selectWidget(1);
				shop.mailPanel.titleBar.setRightButton(113, "返回");
				shop.profilePanel.menu.setRightButton(113, "返回");
				shop.giftPanel.itemList.setRightButton(113, "返回");
				shop.friendList.menu.setRightButton(113, "返回");
				return;
			}

			// Shown after a versus result: puts the rank title in front when there is one, and
			// offers a nickname only while nicknameSet is false.
			case 153: {
				popScreen();
				CountdownChoiceScreen dialog;
				(dialog = new CountdownChoiceScreen(192)).background = background;
				if (rankTitle.length() > 0)
					dialog.setPages(new StringBuffer()
							.append(rankTitle).append("，继续努力吧！购买积分卡帮助您快速升级!").toString());
				else
					dialog.setPages("继续努力吧！购买积分卡帮助您快速升级!");
				if (!nicknameSet)
					dialog.addItem(159, "起个好听的昵称");
				dialog.addItem(152, "购买积分卡");
				dialog.addItem(113, "返回");
				pushScreen(dialog);
				return;
			}

			// Phone entry: hands over to a TextInputBox whose recordId is 160, the menu code that
			// sends the number.
			case 156: {
				popScreen();
				markReady();
				TextInputBox input;
				(input = new TextInputBox(midlet, "手机号：", 13, 0, 0, null)).recordId = 160;
				midlet.showDisplayable(input);
				return;
			}

			// Never ask again: store phoneBound = 1, then fall into 157 to pop.
			case 158:
				phoneBound = 1;
				saveMainRecord();

			case 157:
				popScreen();
				return;

			// Profile in mode 3, filled in with the current nickname, password and gender.
			case 159: {
				nicknameSet = true;
				popScreen();
				ProfileScreen profileScreen;
				(profileScreen = new ProfileScreen(midlet, (byte) 3)).setValues(
						Dance.titleText, Dance.password,
						Dance.gender, null, null, null);
				profileScreen.background = background;
				pushScreen(profileScreen);
				return;
			}

			case 160: {
				PhoneNumberRequest phoneNumber = new PhoneNumberRequest();
				phoneNumber.setPhoneNumber((String) event.payload);
				sendMessage(phoneNumber);
				return;
			}

			// Server choice: 162 asks for automatic assignment and 163 picks the server id carried
			// in the RoomInfo kind; both pop the list.
			case 162:
				sendMessage(new AutoServerRequest());
				popScreen();
				return;

			case 163: {
				int kind = ((RoomInfo) event.payload).kind;
				ServerSelectRequest serverSelect = new ServerSelectRequest();
				serverSelect.serverId = kind;
				sendMessage(serverSelect);
				popScreen();
				return;
			}

			// Play without music: as 117 but without trying to load a song.
			case 164:
				popScreen();
				MenuScreen.setKeySound((MidiPlayer) null);
				System.gc();
				if (screenStack.size() > 0
						&& !(screenStack.elementAt(screenStack.size() - 1) instanceof DanceGameScene))
					pushScreen(new DanceGameScene(midlet, false, true, -1));
				return;

			case 165:
				popScreen();
				BaseScreen.postEventWithData(5, 110, new Integer(17));
				return;

			// 166 and 167 request player stats on channel 2 or 1; the tip dialog's code 169 later
			// pops it and posts 130, the resend prompt.
			case 166: {
				int statsGroup = 4, serviceId = 10, channel = 2;
				PlayerStats playerStats = new PlayerStats();
				playerStats.setValues(statsGroup, serviceId, channel);
				sendMessage(playerStats);
				showTipDialog(169);
				return;
			}

			case 167: {
				int statsGroup = 4, serviceId = 10, channel = 1;
				PlayerStats playerStats = new PlayerStats();
				playerStats.setValues(statsGroup, serviceId, channel);
				sendMessage(playerStats);
				showTipDialog(169);
				return;
			}

			case 169:
				popScreen();
				postEvent(5, 130);
				return;

			// Sets the round count from the RoomInfo kind when a payload is present.
			case 9003: {
				RoomInfo roomInfo = (RoomInfo) event.payload;
				if (roomInfo != null)
					roundCount = roomInfo.kind;
				return;
			}

			default:
				System.out.println("Cmd Default : eventID = " + event.code);
				return;
			}
			// connection failed: offer to retry, practise offline or go back
			popScreen();
			// The extra pops remove the waiting tip dialog and the welcome dialog while the flags
			// say they are still stacked.
			if (pendingLogin) {
				pendingLogin = false;
				popScreen();
			}
			if (pendingRetry) {
				pendingRetry = false;
				popScreen();
			}
			CountdownChoiceScreen failDialog;
			(failDialog = new CountdownChoiceScreen(192)).background = background;
			failDialog.setPages("网络连接失败！请您");
			failDialog.addItem(122, "重新连接");
			failDialog.addItem(124, "进入练功房");
			failDialog.addItem(125, "返回主菜单");
			pushScreen(failDialog);
			return;
		}
		// Reached only through break enterPractice (101 and 124); onShow is called right after the
		// push.
		BaseScreen practiceScreen;
		pushScreen(practiceScreen = new PracticeScreen(midlet));
		practiceScreen.onShow();
	}

	/**
	 * Handles parsed server packets the screens did not consume; the code is the message id from
	 * ParserThread and the payload is the Packet subclass that id maps to. Login, registration,
	 * server choice, match setup, invites, messages, charging and account changes each update the
	 * static state and push a result dialog.
	 */
	private void handleNetEvent(UiEvent event) {
		switch (event.code) {
		// Logout from the main server: forget the account, save twice so record 1 ends with the
		// cleared start stage and phone flag, drop the connection back to the main address and
		// disable settings items 3 to 5.
		case 6: {
			accountType = 0;
			loginState = 2;
			saveProgress();
			startStage = 0;
			phoneBound = 0;
			saveMainRecord();
			connected = false;
			SocketClient.online = false;
			network.setAddress(SocketClient.mainAddress);
			network.disconnect();
			MainMenuScreen.settingsMenu.disableItem(3);
			MainMenuScreen.settingsMenu.disableItem(4);
			MainMenuScreen.settingsMenu.disableItem(5);
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).background = background;
			dialog1.setPages("注销成功!");
			dialog1.setMode(1, 10, 108);
			pushScreen(dialog1);
			return;
		}

		// Password change: 0 saves the new password, while 1 and 2 hand over to MIDlet screen 4.
		case 8: {
			popScreen();
			MainPasswordChangeReply status = (MainPasswordChangeReply) event.payload;
			switch (status.result) {
			case 0: {
				Dance.password = Dance.newPassword;
				saveProgress();
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("密码修改成功");
				dialog1.setMode(1, 10, 108);
				pushScreen(dialog1);
				break;
			}
			case 1:
				markReady();
				midlet.showScreen(4);
				break;
			case 2:
				markReady();
				midlet.showScreen(4);
				break;
			default:
				break;
			}
			return;
		}

		// Redirect to a game server: keep the session key, host and port, drop the current
		// connection and set autoLogin, so a 10002 event reconnects to the new host and a 10001
		// event then sends the session key.
		case 38: {
			HeaderRecord header = (HeaderRecord) event.payload;
			Dance.startTime = header.sessionKey;
			Dance.serverHost = header.host;
			Dance.serverPort = header.port;
			connected = false;
			network.disconnect();
			MainMenuScreen.settingsMenu.disableItem(3);
			MainMenuScreen.settingsMenu.disableItem(4);
			MainMenuScreen.settingsMenu.disableItem(5);
			SocketClient.online = false;
			reconnecting = false;
			autoLogin = true;
			popScreen();
			showTipDialog(106);
			return;
		}

		// Handled the same way as 38.
		case 70: {
			UserInfoReply reply = (UserInfoReply) event.payload;
			Dance.startTime = reply.sessionKey;
			Dance.serverHost = reply.host;
			Dance.serverPort = reply.port;
			connected = false;
			network.disconnect();
			MainMenuScreen.settingsMenu.disableItem(3);
			MainMenuScreen.settingsMenu.disableItem(4);
			MainMenuScreen.settingsMenu.disableItem(5);
			SocketClient.online = false;
			reconnecting = false;
			autoLogin = true;
			popScreen();
			showTipDialog(106);
			return;
		}

		// Login result: 0 requests server info; codes 1 to 5 map to a reason text, and any reason
		// sets loginState to 2, pops the waiting screens and offers login again (102),
		// registration (105) or cancel (125). Other codes do nothing.
		case 72: {
			CountPacket login = (CountPacket) event.payload;
			String reason = null;
			switch (login.result) {
			case 0:
				sendMessage(new ServerInfoPacket());
				break;
			case 1:
				reason = "密码错误";
				break;
			case 2:
				reason = "昵称不存在";
				break;
			case 3:
				reason = "您已经登录";
				break;
			case 4:
				reason = "未知原因";
				break;
			case 5:
				reason = "版本错误";
				break;
			default:
				break;
			}
			if (reason != null) {
				loginState = 2;
				popScreen();
				if (pendingLogin) {
					pendingLogin = false;
					popScreen();
				}
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages(new StringBuffer("抱歉，因为").append(reason)
						.append("，登录失败。").toString());
				dialog1.addItem(102, "继续登录");
				dialog1.addItem(105, "注册");
				dialog1.addItem(125, "取消");
				pushScreen(dialog1);
				return;
			}
			break;
		}

		// Registration result: 0 adopts the pending nickname and password and continues through
		// 116, which leads on to 104; 1 and 2 show why it failed.
		case 74: {
			PingReply register = (PingReply) event.payload;
			popScreen();
			CountdownChoiceScreen dialog1;
			switch (register.result) {
			case 0:
				Dance.titleText = Dance.pendingNickname;
				Dance.password = Dance.pendingPassword;
				loginState = 0;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("注册成功！");
				dialog1.setMode(1, 3, 116);
				pushScreen(dialog1);
				break;
			case 1:
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("用户已存在！");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				break;
			case 2:
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("注册失败！");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				break;
			default:
				break;
			}
			return;
		}

		// Guest account: on 0 the issued nickname, password and gender are kept in memory and
		// shown, and the dialog continues with 104; on 1 it returns to the menu with 125.
		case 76: {
			GuestAccountReply account = (GuestAccountReply) event.payload;
			popScreen();
			CountdownChoiceScreen dialog1;
			switch (account.result) {
			case 0:
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				dialog1 = new CountdownChoiceScreen(192);
				Dance.titleText = account.name;
				Dance.password = account.password;
				Dance.gender = (byte) account.gender;
				dialog1.setPages(new StringBuffer("系统自动分配临时帐号\n昵称：")
						.append(account.name).append("\n密码：").append(account.password)
						.append("\n性别：")
						.append(account.gender == 0 ? "美女" : "帅哥").toString());
				dialog1.background = background;
				dialog1.setMode(1, 10, 104);
				pushScreen(dialog1);
				break;
			case 1:
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("自动分配帐号失败！");
				dialog1.setMode(1, 6, 125);
				pushScreen(dialog1);
				break;
			default:
				break;
			}
			return;
		}

		// Account login result: on 0 the account is saved with accountType 1 and loginState 1 and
		// settings items 4 and 5 are enabled; 1 and 2 return with 113.
		case 78: {
			AccountPacket account = (AccountPacket) event.payload;
			popScreen();
			CountdownChoiceScreen dialog1;
			switch (account.result) {
			case 0:
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				Dance.titleText = account.name;
				Dance.password = account.password;
				accountType = 1;
				loginState = 1;
				saveProgress();
				MainMenuScreen.settingsMenu.enableItem(4);
				MainMenuScreen.settingsMenu.enableItem(5);
				(dialog1 = new CountdownChoiceScreen(230))
						.setPages(new StringBuffer("登录成功！为了您的帐户安全，请牢记密码以便修改。\n昵称:")
								.append(account.name).append("\n密码:").append(account.password).toString());
				dialog1.setMode(1, 10, 136);
				dialog1.background = background;
				pushScreen(dialog1);
				break;
			case 1:
				(dialog1 = new CountdownChoiceScreen(192)).setPages("登录失败！");
				dialog1.setMode(1, 5, 113);
				dialog1.background = background;
				pushScreen(dialog1);
				break;
			case 2:
				(dialog1 = new CountdownChoiceScreen(192))
						.setPages(new StringBuffer("抱歉，昵称").append(account.name)
								.append("已经被占用，请尝试其他昵称。").toString());
				dialog1.setMode(1, 5, 113);
				dialog1.background = background;
				pushScreen(dialog1);
				break;
			default:
				break;
			}
			return;
		}

		// Server list: one item per server with its load state, a disabled blank item at index
		// count, then automatic assignment, with 162 also passed as the dialog's mode code. An
		// empty list shows a maintenance text and drops the connection back to the main address.
		// Example: two servers give items 0 and 1, the blank at 2 and the automatic item at 3.
		case 80: {
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(230)).background = background;
			dialog1.setText("劲舞派对");
			dialog1.setPages("请选择服务器:\n5秒内自动进入");
			GroupListPacket servers;
			if ((servers = (GroupListPacket) event.payload).count > 0) {
				for (int i = 0; i < servers.count; i++) {
					switch (servers.states[i]) {
					case 0:
						dialog1.addTaggedItem(163,
								new StringBuffer(String.valueOf(servers.names[i])).append("（正常）")
										.toString(), servers.ids[i]);
						break;
					case 1:
						dialog1.addTaggedItem(163,
								new StringBuffer(String.valueOf(servers.names[i])).append("（繁重）")
										.toString(), servers.ids[i]);
						break;
					case 2:
						dialog1.addTaggedItem(163,
								new StringBuffer(String.valueOf(servers.names[i])).append("（已满）")
										.toString(), servers.ids[i]);
						break;
					default:
						break;
					}
				}
				dialog1.addItem(0, "");
				dialog1.disableItem(servers.count);
				dialog1.addItem(162, "自动分配");
				dialog1.setMode(2, 5, 162);
			} else {
				dialog1.setPages("对不起，现在无服务器可选，可能系统正在维护，请在重新开放之后再进入游戏");
				dialog1.setMode(1, 10, 125);
				connected = false;
				SocketClient.online = false;
				network.setAddress(SocketClient.mainAddress);
				network.disconnect();
			}
			pushScreen(dialog1);
			return;
		}

		// Game-server verification. Every result first marks the account as logged in; results 1
		// and 3 undo that with a disconnect and loginState 2. Results 0, 2 and 4 save the account,
		// pop the waiting screens and upload the current page of stage progress with SkillData; 2
		// opens the profile in mode 2, 0 and 4 ask for a phone number when neither side has one,
		// and 4 also re-enables settings item 3 and clears nicknameSet.
		case 514: {
			ServerStatusPacket status = (ServerStatusPacket) event.payload;
			nicknameSet = true;
			accountType = 1;
			loginState = 1;
			MainMenuScreen.settingsMenu.disableItem(3);
			MainMenuScreen.settingsMenu.enableItem(4);
			MainMenuScreen.settingsMenu.enableItem(5);
			CountdownChoiceScreen dialog1;
			switch (status.result) {
			case 0: {
				Dance.gender = (byte) status.gender;
				adminLevel = status.serverFlags;
				saveProgress();
				popScreen();
				currentScreen.onShow();
				if (pendingLogin)
					pendingLogin = false;
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				SkillData skillData = new SkillData();
				// Page of up to 5 rows from rankPageStart; row 0 goes out under stage id 0 and row
				// i under stageIds[i - 1]. Example: 5 rows and rankPageStart 0 give ids 0 and
				// stageIds[0] to [3]; 8 rows and rankPageStart 5 give a 3-row page with
				// stageIds[4] to [6].
				int stageIdPage[] = new int[rankPageStart + 5 > progressTable.length ? progressTable.length
						- rankPageStart : 5];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					if (i == 0)
						stageIdPage[0] = 0;
					else
						stageIdPage[i - rankPageStart] = stageIds[i - 1];
				int progressPage[][] = new int[stageIdPage.length][2];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					for (int j = 0; j < 2; j++)
						progressPage[i - rankPageStart][j] = progressTable[i][j];
				skillData.setEntries(stageIdPage, progressPage, timeToken);
				sendMessage(skillData);
				// Asks only when neither the saved flag nor the server reports a bound phone.
				if (phoneBound == 0 && status.phoneBound == 0) {
					(dialog1 = new CountdownChoiceScreen(230)).background = background;
					dialog1.setPages("请输入您真实的手机号码,享受密码恢复、帐号防盗服务。另可参加优惠活动及抽奖。");
					dialog1.addItem(156, "现在输入手机号");
					dialog1.addItem(157, "以后再说");
					dialog1.addItem(158, "别再来烦我");
					pushScreen(dialog1);
				}
				break;
			}
			case 1:
				connected = false;
				SocketClient.online = false;
				network.setAddress(SocketClient.mainAddress);
				network.disconnect();
				MainMenuScreen.settingsMenu.disableItem(3);
				MainMenuScreen.settingsMenu.disableItem(4);
				MainMenuScreen.settingsMenu.disableItem(5);
				accountType = 1;
				loginState = 2;
				(dialog1 = new CountdownChoiceScreen(192)).setPages("连接验证失败");
				dialog1.background = background;
				dialog1.setMode(1, 180, 104);
				popScreen();
				pushScreen(dialog1);
				break;
			case 2: {
				Dance.gender = (byte) status.gender;
				adminLevel = status.serverFlags;
				saveProgress();
				popScreen();
				if (pendingLogin)
					pendingLogin = false;
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				ProfileScreen profileScreen;
				(profileScreen = new ProfileScreen(midlet, (byte) 2)).background = background;
				profileScreen.setValues(Dance.titleText, Dance.password, Dance.gender, null, null, null);
				pushScreen(profileScreen);
				SkillData skillData = new SkillData();
				int stageIdPage[] = new int[rankPageStart + 5 > progressTable.length ? progressTable.length
						- rankPageStart : 5];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					if (i == 0)
						stageIdPage[0] = 0;
					else
						stageIdPage[i - rankPageStart] = stageIds[i - 1];
				int progressPage[][] = new int[stageIdPage.length][2];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					for (int j = 0; j < 2; j++)
						progressPage[i - rankPageStart][j] = progressTable[i][j];
				skillData.setEntries(stageIdPage, progressPage, timeToken);
				sendMessage(skillData);
				break;
			}
			case 3:
				connected = false;
				SocketClient.online = false;
				network.setAddress(SocketClient.mainAddress);
				network.disconnect();
				MainMenuScreen.settingsMenu.disableItem(3);
				MainMenuScreen.settingsMenu.disableItem(4);
				MainMenuScreen.settingsMenu.disableItem(5);
				accountType = 1;
				loginState = 2;
				(dialog1 = new CountdownChoiceScreen(192))
						.setPages("版本错误，不能继续游戏");
				dialog1.background = background;
				dialog1.setMode(1, 180, 104);
				popScreen();
				pushScreen(dialog1);
				break;
			case 4: {
				Dance.gender = (byte) status.gender;
				adminLevel = status.serverFlags;
				saveProgress();
				popScreen();
				currentScreen.onShow();
				if (pendingLogin)
					pendingLogin = false;
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
				}
				MainMenuScreen.settingsMenu.enableItem(3);
				nicknameSet = false;
				SkillData skillData = new SkillData();
				int stageIdPage[] = new int[rankPageStart + 5 > progressTable.length ? progressTable.length
						- rankPageStart : 5];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					if (i == 0)
						stageIdPage[0] = 0;
					else
						stageIdPage[i - rankPageStart] = stageIds[i - 1];
				int progressPage[][] = new int[stageIdPage.length][2];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					for (int j = 0; j < 2; j++)
						progressPage[i - rankPageStart][j] = progressTable[i][j];
				skillData.setEntries(stageIdPage, progressPage, timeToken);
				sendMessage(skillData);
				if (phoneBound == 0 && status.phoneBound == 0) {
					(dialog1 = new CountdownChoiceScreen(230)).background = background;
					dialog1.setPages("请输入您真实的手机号码,享受密码恢复、帐号防盗服务。另可参加优惠活动及抽奖。");
					dialog1.addItem(156, "现在输入手机号");
					dialog1.addItem(157, "以后再说");
					dialog1.addItem(158, "别再来烦我");
					pushScreen(dialog1);
				}
				break;
			}
			default:
				break;
			}
			return;
		}

		// Friend request: remember the sender for 126 and 127 and ask whether to accept.
		case 548: {
			KeyInfoPacket request = (KeyInfoPacket) event.payload;
			friendName = request.senderName;
			dialog = new CountdownChoiceScreen(192);
			dialog.background = background;
			dialog.setPages(new StringBuffer(String.valueOf(friendName)).append("要加您为好友。\n")
					.append(request.message).toString());
			dialog.addItem(126, "接受");
			dialog.addItem(127, "拒绝");
			pushScreen(dialog);
			return;
		}

		// New message notice: a type 2 bubble in colour 255 (blue), which blinks with white and
		// lets the 0 key open the message view.
		case 560: {
			SessionPacket note = (SessionPacket) event.payload;
			addBubble((byte) 2,
					new StringBuffer(String.valueOf(note.senderName))
							.append("发来留言！(按0查看)").toString(), 255);
			return;
		}

		// Room invite: the room index is 0-based and shown plus one; accepting posts 129 tagged
		// with the index.
		case 585: {
			ListReply invite = (ListReply) event.payload;
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).background = background;
			dialog1.setPages(new StringBuffer(String.valueOf(invite.inviterName)).append("邀请您加入第")
					.append(invite.roomIndex + 1).append("房游戏。").toString());
			dialog1.addTaggedItem(129, "接受", invite.roomIndex);
			dialog1.addItem(113, "拒绝");
			pushScreen(dialog1);
			return;
		}

		// Match setup: copy the song and speed settings, derive the dance ids, force speed to 4 or
		// 8, and report ready with state 1. Example: dance ids 1013 and 1015 with two players give
		// beatFirst 2 and beatSecond 4.
		case 589: {
			ServerInfo info;
			roundCount = (info = (ServerInfo) event.payload).roundCount;
			songType = (byte) info.songType;
			speedLevel = (byte) info.speedLevel;
			playerCount = (byte) info.playerCount;
			defaultSongLevel = info.songLevel;
			songLength = info.songTempo;
			defaultSongId = info.songId;
			currentSongName = info.songName;
			beatFirst = info.danceIds[0] - 1011;
			beatSecond = info.playerCount == 2 ? info.danceIds[1] - 1011 : -1;
			serverTag = info.tags[0];
			if (speedLevel != 4)
				speedLevel = 8;
			ReadyPacket ready;
			(ready = new ReadyPacket()).state = 1;
			sendMessage(ready);
			ProgressBar.getInstance().reset();
			return;
		}

		// Logout result: 0 is handled like event 6, and 1 sends the logout request again.
		case 596: {
			IdPacket logout;
			switch ((logout = (IdPacket) event.payload).result) {
			case 0: {
				accountType = 0;
				loginState = 2;
				saveProgress();
				startStage = 0;
				phoneBound = 0;
				saveMainRecord();
				connected = false;
				SocketClient.online = false;
				network.setAddress(SocketClient.mainAddress);
				network.disconnect();
				MainMenuScreen.settingsMenu.disableItem(3);
				MainMenuScreen.settingsMenu.disableItem(4);
				MainMenuScreen.settingsMenu.disableItem(5);
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).setPages("注销成功!");
				dialog1.background = background;
				dialog1.setMode(1, 10, 108);
				pushScreen(dialog1);
				break;
			}
			case 1:
				sendMessage(new LogoutRequest());
				break;
			default:
				break;
			}
			return;
		}

		// Password change reply, handled like event 8.
		case 598: {
			popScreen();
			LevelReply reply;
			switch ((reply = (LevelReply) event.payload).result) {
			case 0: {
				Dance.password = Dance.newPassword;
				saveProgress();
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).setPages("密码修改成功");
				dialog1.background = background;
				dialog1.setMode(1, 10, 108);
				pushScreen(dialog1);
				break;
			}
			case 1:
				markReady();
				midlet.showScreen(4);
				break;
			case 2:
				markReady();
				midlet.showScreen(4);
				break;
			default:
				break;
			}
			return;
		}

		// Server notice: type 0 is shown with mode code 113, type 1 offers a link through 132, and
		// type 2 offers the link or exit through 114.
		case 601: {
			AuthReply notice = (AuthReply) event.payload;
			dialog = new CountdownChoiceScreen(192);
			dialog.background = background;
			switch (notice.type) {
			case 0:
				dialog.setPages(notice.message);
				dialog.setMode(1, 8, 113);
				pushScreen(dialog);
				break;
			case 1:
				dialog.setPages(notice.message);
				dialog.addNamedItem(132, "进入", notice.url);
				pushScreen(dialog);
				break;
			case 2:
				dialog.setPages(notice.message);
				dialog.addNamedItem(132, "下载", notice.url);
				dialog.addItem(114, "取消");
				pushScreen(dialog);
				break;
			default:
				break;
			}
			return;
		}

		// Broadcast messages: kind 0 becomes a plain type 1 bubble, kinds 1 and 2 become blinking
		// type 3 bubbles with a label or the sender in front; type 1 clears every bubble.
		case 607: {
			RankListPacket messages;
			switch ((messages = (RankListPacket) event.payload).type) {
			case 0:
				for (int i = 0; i < messages.count; i++) {
					if (messages.kinds[i] == 0) {
						addBubble((byte) 1, messages.texts[i], messages.colors[i]);
					} else if (messages.kinds[i] == 1) {
						addBubble((byte) 3,
								new StringBuffer("【小喇叭】").append(messages.senders[i])
										.append("：").append(messages.texts[i]).toString(), messages.colors[i]);
					} else if (messages.kinds[i] == 2) {
						addBubble((byte) 3,
								new StringBuffer(String.valueOf(messages.senders[i])).append("喊：")
										.append(messages.texts[i]).toString(), messages.colors[i]);
					}
				}
				break;
			case 1:
				bubbles.removeAllElements();
				break;
			default:
				break;
			}
			return;
		}

		// Charge result: rank 0 shows success, with wins == 1 picking the first of the two
		// currency texts; the progress bar is reset in every case.
		case 611: {
			StatsResponse charge;
			if ((charge = (StatsResponse) event.payload).rank == 0) {
				dialog = new CountdownChoiceScreen(192);
				if (charge.wins == 1) {
					dialog.setPages(new StringBuffer("恭喜您充值成功，您的")
							.append(charge.score)
							.append("M币将马上充入您的帐户，请在”钱包”中查询。多次充值请返回继续。百变造型，特殊道具任你换。祝您游戏愉快 ！")
							.toString());
				} else {
					dialog.setPages(new StringBuffer("恭喜您充值成功，您的")
							.append(charge.score)
							.append("G币将马上充入您的帐户，请在”钱包”中查询。多次充值请返回继续。百变造型，特殊道具任你换。祝您游戏愉快 ！")
							.toString());
				}
				dialog.setMode(1, 5, 108);
				pushScreen(dialog);
			}
			ProgressBar.getInstance().reset();
			return;
		}

		// Profile edit: 1 shows a failure; 0 adopts the new gender and pops the edit screen, plus
		// the welcome dialog while pendingRetry is set.
		case 617: {
			popScreen();
			ProfileEditReply reply;
			if ((reply = (ProfileEditReply) event.payload).result == 1) {
				dialog = new CountdownChoiceScreen(192);
				dialog.background = background;
				dialog.setPages("修改个人资料失败！");
				dialog.setMode(1, 3, 113);
				pushScreen(dialog);
				return;
			}
			if (reply.result == 0) {
				Dance.gender = Dance.newGender;
				popScreen();
				currentScreen.onShow();
				if (pendingLogin)
					pendingLogin = false;
				if (pendingRetry) {
					pendingRetry = false;
					popScreen();
					return;
				}
			}
			break;
		}

		// Room entry: 0 pushes a LobbyScreen whose back code is 2115 and sends the room id;
		// results 1 to 3 show why entry failed.
		case 626: {
			StatePacket enter = (StatePacket) event.payload;
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).background = background;
			switch (enter.result) {
			case 0: {
				LobbyScreen roomView;
				(roomView = new LobbyScreen(midlet)).room.menu.setRightButton(2115, "返回");
				pushScreen(roomView);
				IntValuePacket enterPacket;
				(enterPacket = new IntValuePacket()).value = enter.roomId;
				Dance.getGameCanvas().sendMessage(enterPacket);
				break;
			}
			case 1:
				dialog1.setPages("此房间人数已满，您不能进入！");
				dialog1.setMode(1, 3, 113);
				pushScreen(dialog1);
				break;
			case 2:
				dialog1.setPages("进入房间失败！");
				dialog1.setMode(1, 3, 113);
				pushScreen(dialog1);
				break;
			case 3:
				dialog1.setPages("您的G币不够，进入房间失败！");
				dialog1.setMode(1, 3, 113);
				pushScreen(dialog1);
				break;
			default:
				break;
			}
			return;
		}

		// Kicked or timed out: reasons 0 and 1 also drop the connection back to the main address
		// and disable settings items 3 to 5; each known reason leads to the main menu through 125.
		case 627: {
			ValueRecord kick = (ValueRecord) event.payload;
			dialog = new CountdownChoiceScreen(192);
			dialog.background = background;
			boolean kicked = false;
			switch (kick.reason) {
			case 0:
				dialog.setPages("您的帐号已在另一台手机上登录，您被踢出了游戏！");
				dialog.setMode(1, 3, 125);
				pushScreen(dialog);
				kicked = true;
				break;
			case 1:
				dialog.setPages("您被管理员踢出了游戏！");
				dialog.setMode(1, 3, 125);
				pushScreen(dialog);
				kicked = true;
				break;
			case 2:
				dialog.setPages("游戏结束超时！");
				dialog.setMode(1, 3, 125);
				pushScreen(dialog);
				break;
			case 3:
				dialog.setPages("您被管理员踢出了聊天室！");
				dialog.setMode(1, 3, 125);
				pushScreen(dialog);
				break;
			default:
				break;
			}
			if (kicked) {
				loginState = 0;
				network.setAddress(SocketClient.mainAddress);
				network.disconnect();
				MainMenuScreen.settingsMenu.disableItem(3);
				MainMenuScreen.settingsMenu.disableItem(4);
				MainMenuScreen.settingsMenu.disableItem(5);
				return;
			}
			break;
		}

		// Account edit: 0 adopts the new nickname, password and gender, saves them, and pops one
		// extra screen before the success dialog.
		case 658: {
			popScreen();
			AccountEditReply reply;
			CountdownChoiceScreen dialog1;
			switch ((reply = (AccountEditReply) event.payload).result) {
			case 0:
				Dance.titleText = Dance.newNickname;
				Dance.password = Dance.newPassword;
				Dance.gender = Dance.newGender;
				saveProgress();
				MainMenuScreen.settingsMenu.disableItem(3);
				popScreen();
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("修改成功！");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				break;
			case 1:
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("更改失败！");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				break;
			case 2:
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("用户已存在！");
				dialog1.setMode(1, 3, 108);
				pushScreen(dialog1);
				break;
			default:
				break;
			}
			return;
		}

		// Dance invite: the inviter's name goes with 150 (accept) and 151 (decline).
		case 675: {
			DanceInvitePacket invite = (DanceInvitePacket) event.payload;
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).background = background;
			dialog1.setPages(new StringBuffer(String.valueOf(invite.inviterName)).append("邀请您共舞!").toString());
			dialog1.addNamedItem(150, "接受", invite.inviterName);
			dialog1.addNamedItem(151, "拒绝", invite.inviterName);
			pushScreen(dialog1);
			return;
		}

		// Dance reply: on 0 a LobbyScreen is pushed whose back code is 2115 when coming from
		// MainScreen and 2116 otherwise.
		case 677: {
			StatusPacket reply;
			if ((reply = (StatusPacket) event.payload).result == 0) {
				LobbyScreen roomView = new LobbyScreen(midlet);
				if (currentScreen instanceof MainScreen)
					roomView.room.menu.setRightButton(2115, "返回");
				else
					roomView.room.menu.setRightButton(2116, "返回");
				pushScreen(roomView);
				return;
			}
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).background = background;
			dialog1.setPages("无法与对方共舞!");
			dialog1.setMode(1, 3, 113);
			pushScreen(dialog1);
			return;
		}

		// Only result 0 moves on; any other result leaves the rows and the page position
		// unchanged.
		case 680: {
			SkillDataReply reply;
			if ((reply = (SkillDataReply) event.payload).result == 0) {
				// the uploaded page is cleared, then the next page is sent
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					for (int j = 0; j < 2; j++)
						progressTable[i][j] = 0;
				// After the last page the zeroed table is saved and the next upload starts again
				// from row 0; with 5 rows the first page is already the last, so one reply saves
				// and resets.
				if (rankPageStart + 5 >= progressTable.length) {
					saveMainRecord();
					saveSecondRecord();
					rankPageStart = 0;
					return;
				}
				rankPageStart += 5;
				SkillData skillData = new SkillData();
				int stageIdPage[] = new int[rankPageStart + 5 > progressTable.length ? progressTable.length
						- rankPageStart : 5];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					if (i == 0)
						stageIdPage[0] = 0;
					else
						stageIdPage[i - rankPageStart] = stageIds[i - 1];
				int progressPage[][] = new int[stageIdPage.length][2];
				for (int i = rankPageStart; i < (rankPageStart + 5 > progressTable.length ? progressTable.length
						: rankPageStart + 5); i++)
					for (int j = 0; j < 2; j++)
						progressPage[i - rankPageStart][j] = progressTable[i][j];
				skillData.setEntries(stageIdPage, progressPage, timeToken);
				sendMessage(skillData);
				return;
			}
			break;
		}

		// Charge order accepted: show the message, then send an SMS for mode 1 built from smsText,
		// the session key and the suffix, or for mode 5 with the service and fee codes; eventId
		// comes back with the send result.
		case 687: {
			ChargePacket charge;
			if ((charge = (ChargePacket) event.payload).result == 0) {
				popScreen();
				dialog = new CountdownChoiceScreen(192);
				dialog.setPages(charge.message);
				dialog.setMode(1, 30, 108);
				pushScreen(dialog);
				if (charge.mode == 1) {
					new SmsSender(new StringBuffer(String.valueOf(charge.smsText)).append("0,0:999:")
							.append(Dance.startTime).append(":").append(charge.suffix).toString(),
							charge.smsNumber, charge.eventId).start4();
					return;
				}
				if (charge.mode == 5) {
					new SmsSender(charge.smsText, charge.smsNumber, charge.serviceCode, charge.feeCode,
							charge.eventId).start4();
					return;
				}
			}
			break;
		}

		// Match start signal: continues with 118 in the same pass.
		case 1026:
			postEvent(5, 118);
			return;

		// Portal reply as XML text: state 0 reads the user name and the URL-decoded nickname, pops
		// the waiting screen, and either asks for a shorter nickname or logs in with a random
		// 4-digit password; state 1 shows a network error. Missing tags make indexOf return -1, so
		// the substring or parse throws and the handler returns.
		case 200012: {
			String text = (String) event.payload;
			try {
				int state;
				if ((state = Integer.parseInt(text.substring(text.indexOf("<state>") + 7,
						text.indexOf("</state>")))) == 0) {
					Dance.portalUserName = text.substring(text.indexOf("<username>") + 10,
							text.indexOf("</username>"));
					String nickname = ByteUtil.urlDecode(text.substring(text.indexOf("<nickname>") + 10,
							text.indexOf("</nickname>")), "UTF-8");
					text.indexOf("<gendar>");
					text.indexOf("</gendar>");
					popScreen();
					// letters and digits count 1, other characters count 2
					int width = 0;
					for (int i = 0; i < nickname.length(); i++) {
						width++;
						if ((nickname.charAt(i) < '0' || nickname.charAt(i) > '9')
								&& (nickname.charAt(i) < 'a' || nickname.charAt(i) > 'z')
								&& (nickname.charAt(i) < 'A' || nickname.charAt(i) > 'Z'))
							width++;
						// Past 8 units the form gets the text before the character that
						// overflowed. Example: three letters followed by three two-unit characters
						// reach 3, 5, 7 and then 9 at index 5, so the first five characters are
						// kept.
						if (width > 8) {
							markReady();
							AccountForm input = new AccountForm(midlet, 6, nickname.substring(0, i));
							midlet.showForm(input);
							return;
						}
					}
					showTipDialog(135);
					loginState = 0;
					StringBuffer buffer = new StringBuffer();
					Random digits = new Random();
					// Each appended value is 0 to 9, giving a four-digit password.
					for (int i = 0; i < 4; i++)
						buffer.append(Math.abs(digits.nextInt()) % 10);
					SsoLoginRequest request;
					(request = new SsoLoginRequest()).setProfile(Dance.portalUserName, nickname,
							buffer.toString().trim(), Dance.gender, 4, 10, 130);
					sendMessage(request);
					return;
				}
				if (state == 1) {
					popScreen();
					CountdownChoiceScreen dialog1;
					(dialog1 = new CountdownChoiceScreen(192)).setPages("网络错误！");
					dialog1.setMode(1, 5, 113);
					dialog1.background = background;
					pushScreen(dialog1);
					return;
				}
			} catch (Exception e) {
				return;
			}
			break;
		}

		// Unknown message ids are only logged.
		default:
			System.out.println("Net Default : msgID = " + event.code);
			new StringBuffer("Net Default : msgID = ").append(event.code).toString();
			break;
		}
	}

	/**
	 * Handles connection codes 10000 to 10005 and SMS results: -21 for a sent message and -22 for
	 * a failed one, with the payload holding the code given to the sender.
	 */
	private void handleConnEvent(UiEvent event) {
		// Connection failed (10004 and 10005 alike): pop the current screen and the waiting dialog
		// if any, then show an error that returns to the menu through 125.
		if (event.code == 10004) {
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).setPages("无法连接到服务器！");
			dialog1.setMode(1, 3, 125);
			dialog1.background = background;
			popScreen();
			if (pendingLogin) {
				pendingLogin = false;
				popScreen();
			}
			pushScreen(dialog1);
			return;
		}
		if (event.code == 10005) {
			CountdownChoiceScreen dialog1;
			(dialog1 = new CountdownChoiceScreen(192)).setPages("无法连接到服务器！");
			dialog1.setMode(1, 3, 125);
			dialog1.background = background;
			popScreen();
			if (pendingLogin) {
				pendingLogin = false;
				popScreen();
			}
			pushScreen(dialog1);
			return;
		}
		// 10000 needs no action.
		if (event.code == 10000)
			return;
		// Sends the session key from the redirect in a ClientHelloPacket.
		if (event.code == 10001) {
			ClientHelloPacket hello = new ClientHelloPacket();
			hello.sessionKey = Dance.startTime;
			sendMessage(hello);
			System.out.println("到游戏服务器验证");
			return;
		}
		// After a redirect, point the socket at the game server and restart the parser thread to
		// connect; both flags are cleared either way.
		if (event.code == 10002) {
			if (autoLogin && Dance.serverHost != null) {
				network.setAddress(Dance.serverHost, Dance.serverPort);
				disconnect();
				System.out.println("游戏服务器连接中...");
			}
			reconnecting = false;
			autoLogin = false;
			return;
		}
		// Connection lost: return to the main address and logged-out settings; reconnect at once
		// when reconnecting, otherwise tell the player if an online screen or the game is showing.
		if (event.code == 10003) {
			network.setAddress(SocketClient.mainAddress);
			MainMenuScreen.settingsMenu.disableItem(3);
			MainMenuScreen.settingsMenu.disableItem(4);
			MainMenuScreen.settingsMenu.disableItem(5);
			loginState = 0;
			if (reconnecting) {
				disconnect();
				System.out.println("大厅服务器连接中...");
			} else if (currentScreen instanceof MainScreen
					|| currentScreen instanceof MusicListScreen
					|| currentScreen instanceof FriendsScreenManager
					|| currentScreen instanceof ShopScreen
					|| currentScreen instanceof ScreenManager
					|| currentScreen instanceof DanceGameScene) {
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("与服务器断开连接！");
				dialog1.addItem(131, "重新登录");
				dialog1.addItem(125, "返回主菜单");
				pushScreen(dialog1);
			}
			reconnecting = false;
			autoLogin = false;
			return;
		}
		// SMS sent: 141 (startup SMS) counts row 0 and sets sendFlag; 149 (score upload) counts
		// the stage row, stores lastScore unless it is -1 and uploads a page when online on the
		// alternate server; any other code reports the charge to the server and posts 168.
		if (event.code == -21) {
			if (event.payload != null) {
				int payCode;
				if ((payCode = ((Integer) event.payload).intValue()) == 141) {
					popScreen();
					CountdownChoiceScreen dialog1;
					(dialog1 = new CountdownChoiceScreen(192))
							.setPages("发送成功，百变造型，特殊道具任你换。祝您游戏愉快 ！");
					dialog1.setMode(1, 10, 145);
					dialog1.background = background;
					pushScreen(dialog1);
					progressTable[0][0]++;
					sendFlag = 1;
					saveMainRecord();
					saveSecondRecord();
					return;
				}
				if (payCode != 149) {
					Integer id = (Integer) event.payload;
					RechargePacket rechargePacket = new RechargePacket();
					rechargePacket.setMessage(id.intValue(), Dance.titleText);
					Dance.getGameCanvas().sendMessage(rechargePacket);
					postEvent(5, 168);
					popScreen();
					return;
				}
				popScreen();
				CountdownChoiceScreen dialog1;
				(dialog1 = new CountdownChoiceScreen(192)).background = background;
				dialog1.setPages("发送成功！请登录或者注册后，查看所获奖励。");
				dialog1.addItem(128, "进入舞台");
				dialog1.addItem(124, "返回");
				pushScreen(dialog1);
				if (selectedStage >= 0) {
					// Row selectedStage + 1, since row 0 belongs to the startup SMS; stage 2 uses
					// row 3.
					progressTable[selectedStage + 1][0]++;
					if (lastScore >= 0)
						progressTable[selectedStage + 1][1] = lastScore;
				}
				saveMainRecord();
				saveSecondRecord();
				if (SocketClient.online && SocketClient.altServer) {
					SkillData skillData = new SkillData();
					int tmpInt[] = new int[rankPageStart + 5 > progressTable.length ? progressTable.length
							- rankPageStart
							: 5];
					for (int k1 = rankPageStart; k1 < (rankPageStart + 5 > progressTable.length ? progressTable.length
							: rankPageStart + 5); k1++)
						if (k1 == 0)
							tmpInt[0] = 0;
						else
							tmpInt[k1 - rankPageStart] = stageIds[k1 - 1];

					int rId[][] = new int[tmpInt.length][2];
					for (int l1 = rankPageStart; l1 < (rankPageStart + 5 > progressTable.length ? progressTable.length
							: rankPageStart + 5); l1++)
						for (int i2 = 0; i2 < 2; i2++)
							rId[l1 - rankPageStart][i2] = progressTable[l1][i2];

					skillData.setEntries(tmpInt, rId, timeToken);
					sendMessage(skillData);
				}
			}
		} else if (event.code == -22 && event.payload != null) {
			// SMS failed: 141 and 149 offer a retry of the matching send, and any other code shows
			// a payment failure and posts 168.
			int payCode;
			if ((payCode = ((Integer) event.payload).intValue()) == 141) {
				popScreen();
				dialog = new CountdownChoiceScreen(192);
				dialog.background = background;
				dialog.setPages("很遗憾，由于网络传输等问题，您的操作未成功！ 您可以马上重试，或等待网络环境好后再试。咨询电话:010-5550 0100");
				dialog.addItem(140, "重试");
				dialog.addItem(138, "返回");
				pushScreen(dialog);
				return;
			}
			if (payCode == 149) {
				popScreen();
				dialog = new CountdownChoiceScreen(192);
				dialog.background = background;
				dialog.setPages("很遗憾，由于网络传输等问题，您的操作未成功！ 您可以马上重试，或等待网络环境好后再试。咨询电话:010-5550 0100");
				dialog.addItem(148, "重试");
				dialog.addItem(124, "返回");
				pushScreen(dialog);
				return;
			}
			dialog = new CountdownChoiceScreen(192);
			dialog.setPages("缴费失败!");
			dialog.setMode(1, 3, 108);
			popScreen();
			pushScreen(dialog);
			postEvent(5, 168);
		}
	}

	/**
	 * Restarts the parser thread, which in turn starts the connection; while reconnecting, the
	 * address first goes back to the main server. connected is cleared before the restart so the
	 * previous parser loop stops at its next check.
	 */
	private void disconnect() {
		if (reconnecting)
			network.setAddress(SocketClient.mainAddress);
		connected = false;
		parserThread.restart();
	}

	// Reads packets from the socket while connected and queues them as events.
	public final class ParserThread implements Runnable {
		/**
		 * The current reader; a thread that is no longer stored here leaves its loop.
		 */
		public Thread thread;

		/**
		 * Joins the old thread before starting a new one, so the old reader has ended before the
		 * new one starts.
		 */
		public final void restart() {
			if (thread != null)
				try {
					thread.join();
				} catch (InterruptedException e) {
				}
			thread = new Thread(this);
			thread.start();
		}

		/**
		 * After the wait on Dance.lock it polls the socket every 80 ms while connected, turning
		 * each known packet into a queued event.
		 */
		public final void run() {
			System.out.println("Wait For Establishing Connection");
			synchronized (Dance.lock) {
				try {
					// The connection starts while this thread holds the lock, so its notify
					// cannot come before the wait.
					network.start();
					Dance.lock.wait();
				} catch (InterruptedException e) {
				}
			}

			System.out
					.println("Receive Notify,Start Parsing -->" + connected);
			while (connected) {
				// restart has replaced this thread with a newer one; stop without reading.
				if (this.thread != Thread.currentThread())
					return;

				try {
					Thread.sleep(80L);
				} catch (InterruptedException e) {
				}

				byte[] data = network.readPacket();
				// Data shorter than the 16-byte header is skipped.
				if (data == null || data.length < 16)
					continue;

				int moduleId;
				int msgId;
				try {
					// Header: module id at offset 0 and message id at offset 12; a failed read
					// calls network.reset and skips the data.
					moduleId = ByteUtil.readInt(data, 0);
					msgId = ByteUtil.readInt(data, 12);
				} catch (Exception e) {
					network.reset();
					continue;
				}
				if (moduleId < 0 || msgId < 0)
					continue;

				Packet packet = null;
				// Module and message id pick the Packet class; unknown pairs leave packet null and
				// the data is dropped. Only the message id becomes the event code, so ids have to
				// stay unique across modules for handleNetEvent to tell them apart.
				switch (moduleId) {
				case 1:
					switch (msgId) {
					case 6:
						packet = new MainLogoutReply();
						break;
					case 8:
						packet = new MainPasswordChangeReply();
						break;
					case 38:
						packet = new HeaderRecord();
						break;
					case 70:
						packet = new UserInfoReply();
						break;
					case 72:
						packet = new CountPacket();
						break;
					case 74:
						packet = new PingReply();
						break;
					case 76:
						packet = new GuestAccountReply();
						break;
					case 78:
						packet = new AccountPacket();
						break;
					case 80:
						packet = new GroupListPacket();
						break;
					default:
						break;
					}
					break;
				case 3:
					switch (msgId) {
					case 514:
						packet = new ServerStatusPacket();
						break;
					case 516:
						packet = new StatsPacket();
						break;
					case 518:
						packet = new RoomPageReply();
						break;
					case 520:
						packet = new ModeResponse();
						break;
					case 521:
						packet = new RoomState();
						break;
					case 523:
						packet = new SetSceneReply();
						break;
					case 534:
						packet = new QuickJoinResultPacket();
						break;
					case 538:
						packet = new KickReply();
						break;
					case 540:
						packet = new SongListReply();
						break;
					case 544:
						packet = new RoomChatReply();
						break;
					case 545:
						packet = new ChatMessage();
						break;
					case 547:
						packet = new AddFriendReply();
						break;
					case 548:
						packet = new KeyInfoPacket();
						break;
					case 550:
						packet = new AckPacket();
						break;
					case 552:
						packet = new CountRecord();
						break;
					case 555:
						packet = new FriendListReply();
						break;
					case 557:
						packet = new CharacterInfoPacket();
						break;
					case 559:
						packet = new MessageResultPacket();
						break;
					case 560:
						packet = new SessionPacket();
						break;
					case 562:
						packet = new ServerAck();
						break;
					case 564:
						packet = new ListResponse();
						break;
					case 566:
						packet = new LobbyChatReply();
						break;
					case 571:
						packet = new StatusAck();
						break;
					case 572:
						packet = new LobbyChatMessage();
						break;
					case 584:
						packet = new RoomInviteReply();
						break;
					case 585:
						packet = new ListReply();
						break;
					case 589:
						packet = new ServerInfo();
						break;
					case 592:
						packet = new CreateRoomReply();
						break;
					case 594:
						packet = new RoomStateAfterMatch();
						break;
					case 596:
						packet = new IdPacket();
						break;
					case 598:
						packet = new LevelReply();
						break;
					case 601:
						packet = new AuthReply();
						break;
					case 607:
						packet = new RankListPacket();
						break;
					case 611:
						packet = new StatsResponse();
						break;
					case 615:
						packet = new ProfileResponse();
						break;
					case 617:
						packet = new ProfileEditReply();
						break;
					case 626:
						packet = new StatePacket();
						break;
					case 627:
						packet = new ValueRecord();
						break;
					case 631:
						packet = new RoomJoinPacket();
						break;
					case 633:
						packet = new BestRecord();
						break;
					case 635:
						packet = new PlayerIdPacket();
						break;
					case 644:
						packet = new ShopListReply();
						break;
					case 646:
						packet = new CoinReply();
						break;
					case 648:
						packet = new GiftReply();
						break;
					case 654:
						packet = new ItemUseReply();
						break;
					case 656:
						packet = new MyItemsReply();
						break;
					case 658:
						packet = new AccountEditReply();
						break;
					case 668:
						packet = new ItemListPacket();
						break;
					case 672:
						packet = new LevelTablePacket();
						break;
					case 674:
						packet = new ResponseStatus();
						break;
					case 675:
						packet = new DanceInvitePacket();
						break;
					case 677:
						packet = new StatusPacket();
						break;
					case 680:
						packet = new SkillDataReply();
						break;
					case 684:
						packet = new ProfileInfo();
						break;
					case 687:
						packet = new ChargePacket();
						break;
					case 689:
						packet = new RankListResponse();
						break;
					case 691:
						packet = new UserProfilePacket();
						break;
					default:
						break;
					}
					break;
				case 4:
					switch (msgId) {
					case 790:
						packet = new PlayerInfoPacket();
						break;
					case 794:
						packet = new ShoutReply();
						break;
					default:
						break;
					}
					break;
				case 5:
					switch (msgId) {
					case 1026:
						packet = new AckReply();
						break;
					case 1028:
						packet = new OpponentBeatPacket();
						break;
					case 1029:
						packet = new AntiArrowPacket();
						break;
					case 1031:
						packet = new MatchEndReply();
						break;
					default:
						break;
					}
					break;
				case 6:
					switch (msgId) {
					case 1282:
						packet = new EmptyResponse();
						break;
					case 1284:
						packet = new SetMusicReply();
						break;
					case 1286:
						packet = new ItemTable();
						break;
					case 1288:
						packet = new SongDownloadReply();
						break;
					case 1290:
						packet = new SkinPacket();
						break;
					case 1292:
						packet = new SessionReply();
						break;
					case 1294:
						packet = new RankCategoryReply();
						break;
					default:
						break;
					}
					break;

				default:
					System.out.println("//Parse Default : moduleID = "
							+ moduleId);
					new StringBuffer("Parse Default : moduleID = ").append(
							moduleId).toString();
					break;
				}
				if (packet == null)
					continue;

				// A parsed packet is posted as a type 6 event with the message id as its code; a
				// parse failure calls network.reset instead.
				if (packet.parse(data))
					BaseScreen.postEventWithData(6, msgId, packet);
				else {
					network.reset();
					System.gc();
				}
			}
		}
	}
}
