/*
 * Shows a player's profile fetched from the server and lets the logged-in player edit their region
 * and mood. openProfile sends a name request and starts a progress bar. The 615 server reply fills
 * the list and loads a character image, and the 617 edit reply triggers a new fetch. The edit rows
 * post 2251 and 2253, which open text inputs tagged 2252 and 2254. Each new value is sent together
 * with the stored value of the other field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.Dance;

public final class PlayerProfileScreen extends BaseScreen {
	public Dance app;
	public PagedListPanel menu;
	public BaseScreen screen;
	public Image avatar;
	public boolean owner;
	public boolean loaded;
	public String region;
	public String mood;

	public PlayerProfileScreen(Dance app) {
		this.app = app;
		menu = new PagedListPanel();
		menu.setCapacity(20);
		menu.setPageInfo(0, 0);
		menu.setLeftButton(0, "");
		menu.setRightButton(125, "返回");
		menu.layoutStyle = 2;
		// All event handling and painting go through screen, which is the list panel.
		this.screen = menu;
		owner = false;
		loaded = false;
		avatar = null;
	}

	public final void onShow() {
		// This always loads the current player's own profile. loaded is set as soon as the request
		// is sent, not when the reply arrives.
		openProfile(Dance.titleText);
		loaded = true;
	}

	public final void openProfile(String name) {
		// owner is only ever set to true here, so once the own profile has been opened, edits stay
		// enabled on this screen.
		if (Dance.titleText.equals(name))
			owner = true;
		StringPacket pkt = new StringPacket();
		pkt.setName(name);
		Dance.getGameCanvas().sendMessage(pkt);
		ProgressBar.getInstance().start(30000, 130);
	}

	public final boolean handleEvent(UiEvent event) {
		if (screen != null && screen.handleEvent(event))
			return true;

		switch (event.type) {
		case 5:
			return handleEditEvent(event);
		case 6:
			return handleServerEvent(event);
		default:
			return false;
		}
	}

	private boolean handleEditEvent(UiEvent event) {
		switch (event.code) {
		case 2251:
			// Editing needs both owner and loaded. The input's recordId 2252 matches the case
			// below that reads the typed region.
			if (owner && loaded) {
				GameCanvas.markReady();
				TextInputBox input = new TextInputBox(app, "地区：", 8, 3, 0,
						null);
				input.recordId = 2252;
				app.showDisplayable(input);
			}
			break;
		case 2252: {
			// This local region hides the field. The request pairs the new region with the stored
			// mood, and the field changes only when the next 615 reply arrives.
			String region = (String) event.payload;
			if (region != null) {
				ProfileEditRequest pkt = new ProfileEditRequest();
				pkt.setup(Dance.titleText, region, mood, Dance.gender);
				Dance.getGameCanvas().sendMessage(pkt);
			}
			break;
		}
		case 2253:
			if (owner && loaded) {
				GameCanvas.markReady();
				TextInputBox input = new TextInputBox(app, "心情：", 16, 3, 0,
						null);
				input.recordId = 2254;
				app.showDisplayable(input);
			}
			break;
		case 2254: {
			String mood = (String) event.payload;
			if (mood != null) {
				ProfileEditRequest pkt = new ProfileEditRequest();
				// Here region is the stored field and mood is the newly typed text.
				pkt.setup(Dance.titleText, region, mood, Dance.gender);
				Dance.getGameCanvas().sendMessage(pkt);
			}
			break;
		}
		default:
			return false;
		}

		return true;
	}

	private boolean handleServerEvent(UiEvent event) {
		switch (event.code) {
		case 615:
			ProfileResponse response = (ProfileResponse) event.payload;
			menu.clearItems();
			if (response.result == 0) {
				avatar = null;
				System.gc();
				// An index below 1011 gives a negative n, so the gender default is used: 2 when
				// gender is 0, otherwise 0. For example, an index of 1013 gives n = 2, which the
				// switch maps to the image "character1".
				int n = response.characterIndex - 1011;
				// 角色编号无效时按 gender 选默认角色类型
				GameCanvas.beatFirst = n >= 0 ? n : (Dance.gender == 0 ? 2 : 0);
				n = GameCanvas.beatFirst;
				// Image numbers differ from type order: 1→3, 2→1, 3→2. Other values pass through
				// unchanged.
				switch (n) {
				case 0:
					n = 0;
					break;
				case 1:
					n = 3;
					break;
				case 2:
					n = 1;
					break;
				case 3:
					n = 2;
					break;
				}
				avatar = ByteUtil
						.loadImage(new StringBuffer("character").append(n)
								.toString());
				menu.addItems("", 0, new StringBuffer("昵称:")
						.append(response.nickname).toString(), 0, 0xffffff);
				menu.addItems("", 0, new StringBuffer("性别:")
						.append(response.gender).toString(), 0, 0xffffff);
				menu.addItems("", 0, new StringBuffer("级别:")
						.append(response.level).toString(), 0, 0xffffff);
				menu.addItems("", 0, new StringBuffer("头衔:")
						.append(response.title).toString(), 0, 0xffffff);
				// The rows that carry a command (2264, 2256, 2251, 2253) use the highlight colour
				// only for the owner, and all other rows stay white.
				int actionColor = 0xffffff;
				if (owner)
					actionColor = 0x44b3ff;
				menu.addItems("", 0, new StringBuffer("排行:")
						.append(response.rank).toString(),
						2264, actionColor);
				menu.addItems("", 0, new StringBuffer("荣誉:")
						.append(response.honor).toString(), 0, 0xffffff);
				menu.addItems("",
						0,
						new StringBuffer("财富:").append(response.gold)
								.append("G币/").append(response.coins)
								.append("M币").toString(),
						2256, actionColor);
				menu.addItems("", 0,
						new StringBuffer("地区:").append(response.region)
								.toString(), 2251, actionColor);
				menu.addItems("", 0,
						new StringBuffer("心情:").append(response.mood)
								.toString(), 2253, actionColor);
				// These values are stored so that a later single-field edit can resend the other
				// field unchanged.
				region = response.region;
				mood = response.mood;
			}
			// The progress bar is reset whatever the result. On a nonzero result the list stays
			// cleared.
			ProgressBar.getInstance().reset();
			break;
		case 617:
			ProfileEditReply updateAck = (ProfileEditReply) event.payload;
			updateAck.getClass();
			ProgressBar.getInstance().reset();
			// After an edit reply, the own profile is requested again so the saved values are
			// shown.
			openProfile(Dance.titleText);
			break;
		default:
			return false;
		}
		return true;
	}

	public final void paint(Graphics g) {
		if (screen != null) {
			screen.paint(g);
		}

		if (avatar != null) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so (144, 106) is the image's top-left
			// corner.
			g.drawImage(avatar, 144, 106, 20);
		}
	}

	public final void release() {
		menu = null;
		avatar = null;
		System.gc();
	}
}
