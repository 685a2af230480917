/*
 * Shows the settings of the chosen mission, or of daily training, as a paged list built from
 * static state in GameCanvas. onShow copies the selected stage's song, length, level, scene and
 * mode into GameCanvas, falls back to saved record data, and rebuilds the list rows. handleEvent
 * gives the popup and then the list the first chance at each event. It then turns the two soft
 * keys into the left and right commands and handles the mode popup and scene toggle itself,
 * refreshing labels or calling onShow again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class MissionScreen extends BaseScreen 
{

	public PagedListPanel menu; 

	public MenuScreen popup;
	
	public MissionScreen(Dance dance) 
	{
		menu = new PagedListPanel();
		
		menu.setCapacity(22);
		
		// Neither 117 nor 9000 appears in handleEvent's switch, so this screen returns false for
		// them.
		menu.setLeftButton(117, "开始");//开始
		menu.setRightButton(9000, "返回");
		menu.setBgColor(0x4169E1);
		menu.layoutStyle = 2;
	}

	public final void onShow()
	{

		menu.clearItems();

		// A non-negative selectedStage means a mission was chosen. Its settings are copied into
		// GameCanvas.
		if ( GameCanvas.selectedStage >= 0 )//按了开始后:
		{
			GameCanvas.defaultSongId = GameCanvas.stageSongIds[GameCanvas.selectedStage];
			GameCanvas.currentSongName = GameCanvas.stageTitles[GameCanvas.selectedStage];
			GameCanvas.songLength = GameCanvas.stageSongLengths[GameCanvas.selectedStage];
			GameCanvas.defaultSongLevel = GameCanvas.stageLevels[GameCanvas.selectedStage];
		}

		if ( GameCanvas.defaultSongId != 0 ) //如果有成绩
		{
			// Records are scanned from last to first, so when several share the id, the entry with
			// the lowest index is applied last and wins. With a stage selected, this can overwrite
			// the stage's song name and level, and the stage block below then restores them.
			for ( int i = GameCanvas.recordCount - 1; i >= 0; i-- ) //循环所有成绩
			{
				if ( GameCanvas.recordIds[i] == GameCanvas.defaultSongId ) //找到了对应的id
				{
					GameCanvas.defaultSongId = GameCanvas.recordIds[i];
					GameCanvas.currentSongName = GameCanvas.recordNames[i];
					GameCanvas.defaultSongLevel = GameCanvas.recordLevels[i];
				}
			}
		}
		else if ( GameCanvas.currentSongName == null )//如果没有成绩
		{
			// This branch runs when there is no song id and no name yet, and it needs at least one
			// entry in the record arrays.
			GameCanvas.defaultSongId = GameCanvas.recordIds[0];
			GameCanvas.currentSongName = GameCanvas.recordNames[0];
			GameCanvas.defaultSongLevel = GameCanvas.recordLevels[0];
		}

		if ( GameCanvas.selectedStage >= 0)//按了开始后:
		{
			// roundCount later indexes placeNames, so each stage's value here must be a valid
			// scene index.
			GameCanvas.roundCount = GameCanvas.stageUnlocked[GameCanvas.selectedStage];
			GameCanvas.songType = GameCanvas.stageTagsA[GameCanvas.selectedStage];
			GameCanvas.speedLevel = GameCanvas.stageTagsB[GameCanvas.selectedStage];
			GameCanvas.currentSongName = GameCanvas.stageTitles[GameCanvas.selectedStage];
			GameCanvas.songLength = GameCanvas.stageSongLengths[GameCanvas.selectedStage];
			GameCanvas.defaultSongLevel = GameCanvas.stageLevels[GameCanvas.selectedStage];
		}
		
		//任务
		if ( GameCanvas.selectedStage >= 0 )//按了开始后: 控制任务条件显示
		{
			menu.addItems(null, 0, "任务："+GameCanvas.stageNames[GameCanvas.selectedStage], 0, 0xffffff);
			
			// Flags 0 and 6 show stageCosts as a score or hit threshold, and flag 1 shows it as an
			// exact score. A flag above 6 adds no condition row.
			if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 0 )
			{
				menu.addItems(null, 0, "过关条件：超过" + GameCanvas.stageCosts[GameCanvas.selectedStage] + "分", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 1 )
			{
				menu.addItems(null, 0, "过关条件：正好得" + GameCanvas.stageCosts[GameCanvas.selectedStage] + "分，多了少了都不可以", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 2 )
			{
				menu.addItems(null, 0, "过关条件：无", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 3 )
			{
				menu.addItems(null, 0, "过关条件：全部BAD", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 4 )
			{
				menu.addItems(null, 0, "过关条件：全部GOOD", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 5 )
			{
				menu.addItems(null, 0, "过关条件：全部COOL", 0, 0xffffff);
			}
			else if ( GameCanvas.stageFlags[GameCanvas.selectedStage] == 6 )
			{
				menu.addItems(null, 0, "过关条件：超过" + GameCanvas.stageCosts[GameCanvas.selectedStage] + "HIT", 0, 0xffffff);
			}
			
			menu.addItems(null, 0, "奖励："+GameCanvas.stageRewards[GameCanvas.selectedStage]+"G", 0, 0xffffff);
		}
		else
		{
			menu.addItems(null, 0, "日常训练", 0, 0xffffff);
			menu.addItems(null, 0, "过关条件：无", 0, 0xffffff);
			menu.addItems(null, 0, "奖励：无", 0, 0xffffff);
		}
		
		//模式
		menu.addItems(null, 0, "模式：" + (GameCanvas.songType == 0 ? "自由" : "同步") + "+" + (GameCanvas.speedLevel == 8 ? "八键" : "四键"), 9304, 0xffffff);
		
		//场景 
		//音乐
		menu.addItems(null, 0, "场景：" + GameCanvas.placeNames[GameCanvas.roundCount], 9306, 0xffffff);
		// The mode row (9304) and the scene row (9306) lead to cases in handleEvent. The song
		// row's 9301 does not, so it falls through to false here.
		menu.addItems(null, 0, "音乐：" + GameCanvas.currentSongName, 9301, 0xffffff);
		menu.addItems(null, 0, "难度：" + GameCanvas.defaultSongLevel, 0, 0xffffff);
		
		if ( GameCanvas.selectedStage >= 0 )//按了开始后:
		{
			// The length is divided by 100 to give seconds, so 6000 shows as 60秒, and integer
			// division drops any remainder.
			menu.addItems(null, 0, "时间："+(GameCanvas.stageSongLengths[GameCanvas.selectedStage]/100)+"秒", 0, 0xffffff);
		}
	}

	public final boolean handleEvent(UiEvent event) 
	{
		// While a popup is open it takes each event before the list does.
		if (this.popup != null && this.popup.handleEvent(event)) {
			return true;
		}

		if (menu != null && menu.handleEvent(event)) 
		{
			return true;
		}

		// A type 4 event with code 18 or 19 is reposted as a type 5 event carrying the left or
		// right command, where -1 means no command. Every type 4 event is consumed, even when
		// nothing is posted.
		if ( event.type == 4 )
		{
			if ( event.code == 18 )
			{
				if ( this.leftCommand != -1 )
				{
					BaseScreen.postEvent(5, this.leftCommand);
				}
			}
			else if ( event.code == 19 )
			{
				if ( this.rightCommand != -1 )
				{
					BaseScreen.postEvent(5, this.rightCommand);
				}
			}

			return true;
		}

		if (event.type == 5)// 按了界面之后的事件
		{
			switch (event.code) 
			{
			case 9304: 
				
				// Each 9304 event builds a new popup. The setItemLabel calls below rely on the
				// mode being item 0 and the key count being item 1.
				popup = new MenuScreen();
				popup.addItem(9303, "模式："+(GameCanvas.songType == 0? "自由" : "同步"));
				popup.addItem(9302, "键数："+(GameCanvas.speedLevel == 8? "八键" : "四键"));
				popup.addItem(9305, "返回");
				break;

			case 9305: 
				// Closing the popup rebuilds the list so the mode row shows the new values.
				popup = null;
				onShow();
				break;

			case 9303: 
				// This case assumes the 9304 popup is open, since its label is updated in place.
				if ( GameCanvas.songType == 0 )
				{
					GameCanvas.songType = 1;
				}
				else
				{
					GameCanvas.songType = 0;
				}
				popup.setItemLabel(0, "模式："+(GameCanvas.songType == 0? "自由" : "同步"));
				break;
			
			case 9302: 
				// Only 4 switches to 8, and any other speedLevel, 8 included, becomes 4.
				if ( GameCanvas.speedLevel == 4 )
				{
					GameCanvas.speedLevel = 8;
				}
				else
				{
					GameCanvas.speedLevel = 4;
				}
				popup.setItemLabel(1, "键数："+(GameCanvas.speedLevel == 8? "八键" : "四键"));
				break;
			case 9306:
				// The scene alternates between 1 and 2, and any other value, such as one taken
				// from a stage, becomes 1.
				if ( GameCanvas.roundCount == 1 )
				{
					GameCanvas.roundCount = 2;
				}
				else
				{
					GameCanvas.roundCount = 1;
				}
				onShow();
				break;	
			default:
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final void paint(Graphics g) 
	{
		if (this.menu != null) 
		{
			this.menu.paint(g);
		}

		if (this.popup != null) 
		{
			this.popup.paint(g);
		}
	}
	
	public final void release() 
	{
		if (this.menu != null) 
		{
			this.menu.release();
		}

		// The fields are nulled after release, so paint and handleEvent skip them.
		this.menu = null;

		if (this.popup != null) 
		{
			this.popup.release();
		}

		this.popup = null;

		System.gc();
	}
}
