package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * Pre-game screen that lists the mission or training setup, with a popup for changing mode and key
 * count.
 */
public final class MissionScreen extends BaseScreen 
{

	public PagedListPanel menu; 

	public MenuScreen popup;
	
	public MissionScreen(Dance dance) 
	{
		menu = new PagedListPanel();
		
		menu.setCapacity(22);
		
		menu.addItem(117, "开始");//开始
		menu.addAction(9000, "返回");
		menu.setBgColor(0x4169E1);
		menu.layoutStyle = 2;
	}

	public final void onShow()
	{

		menu.clearItems();

		// A non-negative currentIndex means a mission was chosen. Its settings are copied into
		// GameCanvas.
		if ( GameCanvas.currentIndex >= 0 )//按了开始后:
		{
			GameCanvas.selectedRecordId = GameCanvas.missionIds[GameCanvas.currentIndex];
			GameCanvas.songName = GameCanvas.songNames[GameCanvas.currentIndex];
			GameCanvas.duration = GameCanvas.durations[GameCanvas.currentIndex];
			GameCanvas.difficulty = GameCanvas.difficulties[GameCanvas.currentIndex];
		}

		if ( GameCanvas.selectedRecordId != 0 ) //如果有成绩
		{
			// Counts down, so when several records share the id, the lowest index is the one kept.
			for ( int i = GameCanvas.recordCount - 1; i >= 0; i-- ) //循环所有成绩
			{
				if ( GameCanvas.recordIds[i] == GameCanvas.selectedRecordId ) //找到了对应的id
				{
					GameCanvas.selectedRecordId = GameCanvas.recordIds[i];
					GameCanvas.songName = GameCanvas.recordNames[i];
					GameCanvas.difficulty = GameCanvas.recordScores[i];
				}
			}
		}
		else if ( GameCanvas.songName == null )//如果没有成绩
		{
			// Falls back to the first record, so this needs at least one record.
			GameCanvas.selectedRecordId = GameCanvas.recordIds[0];
			GameCanvas.songName = GameCanvas.recordNames[0];
			GameCanvas.difficulty = GameCanvas.recordScores[0];
		}

		// Mission values are applied again here. In mission mode, song name, difficulty and
		// duration always come from the mission arrays, not the record table.
		if ( GameCanvas.currentIndex >= 0)//按了开始后:
		{
			GameCanvas.sceneIndex = GameCanvas.sceneIndices[GameCanvas.currentIndex];
			GameCanvas.playMode = GameCanvas.playModes[GameCanvas.currentIndex];
			GameCanvas.keyCount = GameCanvas.keyCounts[GameCanvas.currentIndex];
			GameCanvas.songName = GameCanvas.songNames[GameCanvas.currentIndex];
			GameCanvas.duration = GameCanvas.durations[GameCanvas.currentIndex];
			GameCanvas.difficulty = GameCanvas.difficulties[GameCanvas.currentIndex];
		}
		
		//任务
		if ( GameCanvas.currentIndex >= 0 )//按了开始后: 控制任务条件显示
		{
			menu.addItems(null, 0, "任务："+GameCanvas.taskNames[GameCanvas.currentIndex], 0, 0xffffff);
			
			// Condition types 0 to 6 each get a text line. Any other type shows no condition line.
			if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 0 )
			{
				menu.addItems(null, 0, "过关条件：超过" + GameCanvas.conditionScores[GameCanvas.currentIndex] + "分", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 1 )
			{
				menu.addItems(null, 0, "过关条件：正好得" + GameCanvas.conditionScores[GameCanvas.currentIndex] + "分，多了少了都不可以", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 2 )
			{
				menu.addItems(null, 0, "过关条件：无", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 3 )
			{
				menu.addItems(null, 0, "过关条件：全部BAD", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 4 )
			{
				menu.addItems(null, 0, "过关条件：全部GOOD", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 5 )
			{
				menu.addItems(null, 0, "过关条件：全部COOL", 0, 0xffffff);
			}
			else if ( GameCanvas.conditionTypes[GameCanvas.currentIndex] == 6 )
			{
				menu.addItems(null, 0, "过关条件：超过" + GameCanvas.conditionScores[GameCanvas.currentIndex] + "HIT", 0, 0xffffff);
			}
			
			menu.addItems(null, 0, "奖励："+GameCanvas.rewards[GameCanvas.currentIndex]+"G", 0, 0xffffff);
		}
		else
		{
			menu.addItems(null, 0, "日常训练", 0, 0xffffff);
			menu.addItems(null, 0, "过关条件：无", 0, 0xffffff);
			menu.addItems(null, 0, "奖励：无", 0, 0xffffff);
		}
		
		//模式
		menu.addItems(null, 0, "模式：" + (GameCanvas.playMode == 0 ? "自由" : "同步") + "+" + (GameCanvas.keyCount == 8 ? "八键" : "四键"), 0, 0xffffff);
		
		//场景 
		//音乐
		menu.addItems(null, 0, "场景：" + GameCanvas.placeNames[GameCanvas.sceneIndex], 0, 0xffffff);
		menu.addItems(null, 0, "音乐：" + GameCanvas.songName, 0, 0xffffff);
		menu.addItems(null, 0, "难度：" + GameCanvas.difficulty, 0, 0xffffff);
		
		if ( GameCanvas.currentIndex >= 0 )//按了开始后:
		{
			// Durations are stored in hundredths of a second, e.g. 12000 shows as 120秒. Any
			// remainder is dropped.
			menu.addItems(null, 0, "时间："+(GameCanvas.durations[GameCanvas.currentIndex]/100)+"秒", 0, 0xffffff);
		}
	}

	public final boolean handleEvent(UiEvent event) 
	{
		// The popup gets first refusal, then the list, so the popup swallows keys while open.
		if (this.popup != null && this.popup.handleKeyEvent(event)) {
			return true;
		}

		if (menu != null && menu.handleEvent(event)) 
		{
			return true;
		}

		// Soft keys: code 18 posts the left command and 19 the right, unless it is -1. Every
		// type-4 event is consumed, whatever its code.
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
				
				// Label order matters: 9303 and 9302 rewrite items 0 and 1.
				popup = new MenuScreen();
				popup.addItem(9303, "模式："+(GameCanvas.playMode == 0? "自由" : "同步"));
				popup.addItem(9302, "键数："+(GameCanvas.keyCount == 8? "八键" : "四键"));
				popup.addItem(9305, "返回");
				break;

			case 9305: 
				popup = null;
				// The list is rebuilt so it shows the mode and key count picked in the popup.
				onShow();
				break;

			case 9303: 
				// Any nonzero mode switches to 0.
				if ( GameCanvas.playMode == 0 )
				{
					GameCanvas.playMode = 1;
				}
				else
				{
					GameCanvas.playMode = 0;
				}
				// 9303 and 9302 come only from the popup, so popup is expected to be non-null
				// here.
				popup.setItemLabel(0, "模式："+(GameCanvas.playMode == 0? "自由" : "同步"));
				break;
			
			case 9302: 
				// Any key count other than 4 becomes 4.
				if ( GameCanvas.keyCount == 4 )
				{
					GameCanvas.keyCount = 8;
				}
				else
				{
					GameCanvas.keyCount = 4;
				}
				popup.setItemLabel(1, "键数："+(GameCanvas.keyCount == 8? "八键" : "四键"));
				break;
			case 9306:
				// Toggles between scenes 1 and 2. Any other value becomes 1.
				if ( GameCanvas.sceneIndex == 1 )
				{
					GameCanvas.sceneIndex = 2;
				}
				else
				{
					GameCanvas.sceneIndex = 1;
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
			// Drawn after the list so it sits on top.
			this.popup.paint(g);
		}
	}
	
	public final void release() 
	{
		if (this.menu != null) 
		{
			this.menu.release();
		}

		this.menu = null;

		if (this.popup != null) 
		{
			this.popup.release();
		}

		this.popup = null;

		System.gc();
	}
}
