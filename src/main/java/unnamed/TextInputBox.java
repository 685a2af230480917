/*
 * Wraps a MIDP TextBox with OK and Back commands. On OK, the text is checked against the character
 * rule picked by mode, and a failure shows an alert through the owner. Text that passes is posted
 * as event 5 together with recordId, and then the game resumes. Back resumes the game without
 * posting anything.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import midlet.Dance;

public final class TextInputBox extends TextBox implements CommandListener
{
	public Command okCommand;
	public Command backCommand;
	public int mode;
	/**
	 * Collects the characters accepted by the mode-2 length check; it is emptied after each OK,
	 * and on overflow its contents replace the box text.
	 */
	public StringBuffer buffer;
	public int recordId;
	public Dance owner;

	public TextInputBox(Dance dance, String title, int maxLength, int mode, int constraint, String inputMode)
	{
		super(title, null, maxLength, constraint);
		buffer = new StringBuffer();
		recordId = 0;
		super.setInitialInputMode(inputMode);
		okCommand = new Command("确定", Command.OK, 0);
		backCommand = new Command("返回", Command.BACK, 0);
		owner = dance;
		this.mode = mode;
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == okCommand)
		{
			boolean invalid = false;
			String text = getString();
			String errorText = "";
			// The label lets the first bad character leave the whole switch at once, skipping the
			// remaining checks.
			validation:
			switch(mode)
			{
			case 0: // Digits only
				// Verify if there's any non-numeric char...
				for(int i = text.length() - 1; i >= 0; i--)
				{
					if(text.charAt(i) >= '0' && text.charAt(i) <= '9')
					{
						continue;
					}
					invalid = true;
					errorText = "不能输入非数字字符！";
					break validation;
				}
				break;

			case 1: // No Chinese
				for(int i = text.length() - 1; i >= 0; i--)
				{
					if((text.charAt(i) < '0' || text.charAt(i) > '9')
					&& (text.charAt(i) < 'a' || text.charAt(i) > 'z')
					&& (text.charAt(i) < 'A' || text.charAt(i) > 'Z'))
					{
						// There's some char not alphanumeric
						invalid = true;
						errorText = "不能输入数字和英文以外的字符！";
						break validation;
					}
				}
				break;

			case 2: // Chinese support
				for(int i = text.length() - 1; i >= 0; i--)
				{
					if((text.charAt(i) < '0' || text.charAt(i) > '9')
					&& (text.charAt(i) < 'a' || text.charAt(i) > 'z')
					&& (text.charAt(i) < 'A' || text.charAt(i) > 'Z')
					&& (text.charAt(i) < '一' || text.charAt(i) > '龥'))
					{
						// There's some char not alphanumeric nor Chinese
						invalid = true;
						errorText = "只能输入数字、英文和中文字符！";
						break validation;
					}
				}
				break;
			}
			// A mode outside 0 to 2 matches no case and accepts any text.
			if(invalid)
			{
				owner.showAlert(errorText, this);
				return;
			}
			if(mode == 2)
			{
				// non-alphanumeric chars count twice against the limit
				int count = 0;
				for(int j = 0; j < text.length(); j++)
				{
					count++;
					if((text.charAt(j) < '0' || text.charAt(j) > '9')
					&& (text.charAt(j) < 'a' || text.charAt(j) > 'z')
					&& (text.charAt(j) < 'A' || text.charAt(j) > 'Z'))
					{
						count++;
					}
					// With a maximum size of 10, five Chinese characters reach a count of 10 and
					// pass, but a sixth makes it 12. The alert then quotes 10 >> 1 = 5 Chinese or
					// 10 English characters.
					if(count > getMaxSize())
					{
						owner.showAlert((new StringBuffer("您输入的字符过多，限")).append(getMaxSize() >> 1).append("个中文或").append(getMaxSize()).append("个英文字符").toString(), this);
						// The box is reset to the characters that fitted before the overflow, and
						// the buffer is cleared for the next attempt.
						setString(buffer.toString());
						buffer.delete(0, buffer.length());
						return;
					}
					buffer.append(text.charAt(j));
				}

			} else
			{
				buffer.append(getString());
			}
			// The whole box text is posted rather than the buffer, and the buffer is cleared
			// afterwards so the next OK starts empty.
			BaseScreen.postEventWithData(5, recordId, getString());
			owner.resumeGame();
			buffer.delete(0, buffer.length());
		} else
		if(command == backCommand)
		{
			owner.resumeGame();
		}
	}
}
