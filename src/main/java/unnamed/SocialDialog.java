/*
 * Shows a form for sending a message (mode 100000), adding a friend (100001) or inviting a player
 * (100002), with one or two text fields chosen by mode. On send it checks the required fields,
 * resumes the game, and posts a type 5 event whose code is the mode and whose data is the trimmed
 * field texts. Cancel only resumes the game.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import midlet.Dance;

public final class SocialDialog extends Form implements CommandListener
{
	public int mode; //命令编号 100000-发言 100001-添加好友 100002-邀请

	public Dance app;

	public TextField primaryField; 

	public TextField secondaryField; 

	public Command sendCommand;

	public Command cancelCommand; 

	public SocialDialog(Dance dance, String name, int mode)
	{
		// Any mode other than 100000 or 100002 gets the 添加好友 title.
		super(mode==100000?"发言":mode == 100002?"邀请":"添加好友");

		this.sendCommand = new Command("发送", Command.OK, 1);
		this.cancelCommand = new Command("取消", Command.BACK, 1);

		this.app = dance;
		this.mode = mode;

		// The given name fills the recipient field for a message and the nickname field for
		// add-friend, and invite ignores it.
		if (mode == 100000)
		{
			this.primaryField = new TextField("留言限30字：", "", 30, TextField.ANY);
			this.secondaryField = new TextField("发给：", name, 8, TextField.ANY);
		} else 
		if (mode == 100001)
		{
			this.primaryField = new TextField("好友昵称：", name, 8, TextField.ANY);
			this.secondaryField = new TextField("申请留言：", "", 30, TextField.ANY);
		}
		else if (mode == 100002)
		{
			this.primaryField = new TextField("被邀请人的名字：", "", 8, TextField.ANY);
		}

		// mode must be one of the three values, since primaryField is created only for them.
		this.append(this.primaryField);

		if ((mode == 100000)||(mode == 100001))
		{
			this.append(this.secondaryField);
		}
      
		this.addCommand(this.sendCommand);
		this.addCommand(this.cancelCommand);
    	this.setCommandListener(this);
 	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == this.sendCommand)
		{
			if (this.mode == 100000)
			{
				if (this.primaryField.size() <= 0)
			    {
					this.app.showAlert("不能发空消息！", this);
					return;
			    }

				if (this.secondaryField.size() <= 0)
			    {
					this.app.showAlert("接收者为空！", this);
					return;
			    }

			   // Both checks come first, so an empty field shows an alert over this form and
			   // nothing is posted.
			   this.app.resumeGame();

			   String[] input = new String[2];
			   input[0] = this.primaryField.getString().trim();
			   input[1] = this.secondaryField.getString().trim(); 

			   BaseScreen.postEventWithData(5, 100000, input);

		    } else 
			if (mode == 100001)
			{
				if (this.primaryField.size() <= 0)
			    {
					this.app.showAlert("未填写呢称！", this);
					return;
			    }

				this.app.resumeGame();

			   // The request message may be empty, since only the nickname is required.
			   String[] input = new String[2];
			   input[0] = this.primaryField.getString().trim();
			   input[1] = this.secondaryField.getString().trim(); 

			    BaseScreen.postEventWithData(5, 100001, input);
		    } else
				if (this.mode == 100002)
			{
					if (this.primaryField.size() <= 0)
				    {
						this.app.showAlert("未填写呢称！", this);
						return;
				    }

					this.app.resumeGame();

				// Invite posts a one-element array holding the invitee's name.
				String[] input = new String[1];
				input[0] = this.primaryField.getString().trim();

				BaseScreen.postEventWithData(5, 100002, input);
			    }
		    }

			else if (c == this.cancelCommand)
		    {
		         this.app.resumeGame();
		    }//if
	 }//commandAction
}
