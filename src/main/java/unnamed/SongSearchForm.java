package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import midlet.Dance;

public final class SongSearchForm extends Form implements CommandListener {

    public Dance dance;
    public TextField input;
    public Command okCommand; // Confirm
    public Command cancelCommand; // Cancel

    public SongSearchForm(Dance dance) {
        super("\u6b4c\u66f2\u641c\u7d22");

        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.cancelCommand = new Command("\u53d6\u6d88", Command.BACK, 1);

        this.dance = dance;
        this.input = new TextField("请输入歌手或歌曲的名字，不超过10个字符：", "", 10, 0);

        append(this.input);
        addCommand(this.okCommand);
        addCommand(this.cancelCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            BaseScreen.postEventWithData(5, 100102, this.input.getString().trim());
            dance.resumeGame();
        } else if (command == this.cancelCommand) {
            dance.resumeGame();
        }
    }
}
