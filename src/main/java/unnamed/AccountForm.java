/*
 * Builds one MIDP form for several account dialogs, chosen by mode: login, login retry, password
 * change, portal login, nickname correction and coin import. The constructors pick the prompt and
 * the two or three text fields. commandAction then checks the fields for the same mode. It either
 * shows an alert and stays on the form, or returns control through game.resumeGame and sends a
 * request or posts an event. Login input is written into Dance's static fields before the request
 * goes out.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import midlet.Dance;

public final class AccountForm extends Form implements CommandListener {
   public Dance game;
   public TextField nameField;
   public TextField passwordField;
   public TextField coinField;
   /**
    * In MIDP, command type 4 is Command.OK and 2 is Command.BACK. commandAction tells the two
    * apart by identity, not by type.
    */
   public Command okCommand = new Command("确定", 4, 1);
   public Command cancelCommand = new Command("取消", 2, 1);
   /**
    * Selects both the layout built in the constructor and the branch taken in commandAction. Modes
    * 1 and 2 are login, 3 and 4 password change, 5 portal login, 6 nickname correction and 7 coin
    * import.
    */
   public int mode;

   public AccountForm(Dance game, int mode) {
      // Modes 1 and 2 give 登录, 3 and 4 give 修改密码, and 5 and 7 each get their own title. Mode 6, or
      // any other value, gives an empty title.
      super(mode == 1 || mode == 2?"登录":(mode != 3 && mode != 4?(mode == 5?"云海登录":(mode == 7?"导入M币":"")):"修改密码"));
      this.game = game;
      this.mode = mode;
      switch(mode) {
      case 1:
         this.append("请输入昵称和密码");
         break;
      case 2:
         this.append("昵称或密码不正确！请重新输入。");
         break;
      case 3:
         this.append("请输入密码。");
         break;
      case 4:
         this.append("密码不正确！请重新输入。");
         break;
      case 5:
         this.append("请输入用户名和密码");
         break;
      case 6:
      default:
         break;
      case 7:
         this.append("请输入云海网的帐户信息：");
      }

      // In MIDP, TextField constraint 0 is ANY, 65536 is the PASSWORD flag and 2 is NUMERIC. The
      // max sizes set here cap what the player can type.
      switch(mode) {
      case 1:
      case 2:
         this.nameField = new TextField("昵称", "", 8, 0);
         this.passwordField = new TextField("密码", "", 8, 65536);
         this.passwordField.setInitialInputMode("IS_LATIN_DIGITS");
         break;
      case 3:
      case 4:
         this.nameField = new TextField("旧密码", "", 8, 65536);
         this.passwordField = new TextField("新密码", "", 8, 65536);
         this.nameField.setInitialInputMode("IS_LATIN_DIGITS");
         this.passwordField.setInitialInputMode("IS_LATIN_DIGITS");
         break;
      case 5:
         this.nameField = new TextField("用户名", "", 12, 0);
         this.passwordField = new TextField("密码", "", 20, 65536);
         this.nameField.setInitialInputMode("IS_LATIN_DIGITS");
         this.passwordField.setInitialInputMode("IS_LATIN_DIGITS");
         break;
      case 7:
         this.nameField = new TextField("用户名", "", 12, 0);
         this.passwordField = new TextField("密码", "", 20, 65536);
         this.coinField = new TextField("M币", "", 10, 2);
         this.nameField.setInitialInputMode("IS_LATIN_DIGITS");
         this.passwordField.setInitialInputMode("IS_LATIN_DIGITS");
      }

      this.append(this.nameField);
      this.append(this.passwordField);
      if(mode == 7) {
         this.append(this.coinField);
      }

      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   /**
    * Used for mode 6. The nickname the player already chose is shown for editing, with a max size
    * of 8 that the width check in commandAction measures against. Only mode 6 creates fields in
    * this constructor.
    */
   public AccountForm(Dance game, int mode, String nickname) {
      super("");
      this.game = game;
      this.mode = mode;
      switch(mode) {
      case 6:
         this.append("限4个中文或8个英文字符，请修改昵称");
         break;
      default:
         break;
      }

      switch(mode) {
      case 6:
         this.nameField = new TextField("昵称", nickname, 8, 0);
         this.passwordField = new TextField("密码", "", 8, 65536);
         this.passwordField.setInitialInputMode("IS_LATIN_DIGITS");
         break;
      default:
         break;
      }

      this.append(this.nameField);
      this.append(this.passwordField);
      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         CountdownChoiceScreen dialog;
         String text;
         switch(this.mode) {
         case 1:
         case 2:
            // Both fields must be non-empty. The connecting dialog goes onto GameCanvas's screen
            // stack and loginState is reset to 0 before the MainLoginRequest is sent. The values
            // 4, 10 and 130 are passed through to setFields as given.
            if(this.nameField.size() > 0 && this.passwordField.size() > 0) {
               (dialog = new CountdownChoiceScreen(192)).setPages("正在连接，请稍候...");
               dialog.background = GameCanvas.background;
               dialog.setMode(2, 120, 103);
               GameCanvas.pushScreen(dialog);
               GameCanvas.loginState = 0;
               this.game.resumeGame();
               // The nickname is trimmed, but the password is stored exactly as typed.
               Dance.titleText = this.nameField.getString().trim();
               Dance.password = this.passwordField.getString();
               MainLoginRequest request;
               (request = new MainLoginRequest()).setFields(Dance.titleText, Dance.password, 4, 10, 130);
               Dance.getGameCanvas().sendMessage(request);
               return;
            }

            this.game.showAlert("昵称或密码为空！", this);
            return;
         case 3:
         case 4:
            // Only the new password in passwordField has its characters checked. nameField holds
            // the old password and is sent without a character check.
            if(this.nameField.size() > 0 && this.passwordField.size() > 0) {
               boolean invalid = false;
               text = this.passwordField.getString();
               // Scans from the last character down. Each ASCII digit or letter moves the scan on,
               // and the first other character stops it with invalid set. For "ab1!" the scan sees
               // '!' first and rejects at once. An all-alphanumeric string runs index down to -1.
               // Every path after the invalid check returns, so the loop body never runs a second
               // time.
               int index = text.length() - 1;

               while(true) {
                  if(index >= 0) {
                     if(text.charAt(index) >= 48 && text.charAt(index) <= 57 || text.charAt(index) >= 97 && text.charAt(index) <= 122 || text.charAt(index) >= 65 && text.charAt(index) <= 90) {
                        --index;
                        continue;
                     }

                     invalid = true;
                  }

                  if(invalid) {
                     // A rejected password clears both fields, so the player has to type them
                     // again.
                     this.game.showAlert("请使用字母和数字的组合作为密码!", this);
                     this.nameField.setString("");
                     this.passwordField.setString("");
                     return;
                  }

                  (dialog = new CountdownChoiceScreen(192)).setPages("正在连接，请稍候...");
                  dialog.background = GameCanvas.background;
                  dialog.setMode(2, 120, 106);
                  GameCanvas.pushScreen(dialog);
                  this.game.resumeGame();
                  Dance.newPassword = this.passwordField.getString();
                  MainPasswordChangeRequest passwordChange;
                  // The packet type follows the server flag: the main-server packet if mainServer
                  // is set, otherwise the alternate one if altServer is set. With neither flag
                  // set, the dialog is shown but nothing is sent.
                  if(SocketClient.mainServer) {
                     (passwordChange = new MainPasswordChangeRequest()).setFields(Dance.titleText, this.nameField.getString(), Dance.newPassword);
                     Dance.getGameCanvas().sendMessage(passwordChange);
                     return;
                  }

                  if(SocketClient.altServer) {
                     GamePasswordChangeRequest altRequest;
                     (altRequest = new GamePasswordChangeRequest()).setCredentials(Dance.titleText, this.nameField.getString(), Dance.newPassword);
                     Dance.getGameCanvas().sendMessage(altRequest);
                     return;
                  }

                  return;
               }
            }

            this.game.showAlert("密码为空！", this);
            return;
         case 5:
            if(this.nameField.size() > 0 && this.passwordField.size() > 0) {
               // An existing socket session is dropped and pointed back at the main address before
               // the portal login, which goes over HTTP rather than the socket.
               if(SocketClient.online) {
                  GameCanvas.accountType = 0;
                  GameCanvas.connected = false;
                  SocketClient.online = false;
                  GameCanvas.network.setAddress(SocketClient.mainAddress);
                  GameCanvas.network.disconnect();
               }

               GameCanvas.showTipDialog(134);
               GameCanvas.loginState = 0;
               // The user name and password are trimmed and URL-encoded before they are put into
               // the query string that HTTP task 4 fetches.
               this.game.resumeGame();
               (new HttpRequestTask(4, (new StringBuffer("portal.example:8080/login.do?username=")).append(ByteUtil.urlEncode(this.nameField.getString().trim())).append("&password=").append(ByteUtil.urlEncode(this.passwordField.getString().trim())).toString())).start();
               return;
            }

            this.game.showAlert("用户名或密码为空！", this);
            return;
         case 6:
            if(this.nameField.size() > 0 && this.passwordField.size() > 0) {
               text = this.nameField.getString();
               // Counts display width against the field's max size: each ASCII digit or letter
               // adds 1 and any other character adds 2. With max size 8, "舞者舞者舞" reaches widths 2,
               // 4, 6 and 8, then 10 at index 4. The alert then reports 4 Chinese (8 >> 1) or 8
               // latin characters, and the text is cut to its first four characters.
               int width = 0;
               int index = 0;

               while(true) {
                  if(index < text.length()) {
                     ++width;
                     // characters other than latin letters and digits count twice
                     if((text.charAt(index) < 48 || text.charAt(index) > 57) && (text.charAt(index) < 97 || text.charAt(index) > 122) && (text.charAt(index) < 65 || text.charAt(index) > 90)) {
                        ++width;
                     }

                     if(width <= this.nameField.getMaxSize()) {
                        ++index;
                        continue;
                     }

                     this.game.showAlert("您输入的字符过多，限" + (this.nameField.getMaxSize() >> 1) + "个中文或" + this.nameField.getMaxSize() + "个英文字符", this);
                     this.nameField.setString(text.substring(0, index));
                     return;
                  }

                  GameCanvas.showTipDialog(135);
                  GameCanvas.loginState = 0;
                  this.game.resumeGame();
                  // The SSO login goes out only when the whole nickname fits. It carries the
                  // portal user name, the edited nickname, the trimmed password and Dance.gender.
                  SsoLoginRequest profile;
                  (profile = new SsoLoginRequest()).setProfile(Dance.portalUserName, this.nameField.getString().trim(), this.passwordField.getString().trim(), Dance.gender, 4, 10, 130);
                  Dance.getGameCanvas().sendMessage(profile);
                  return;
               }
            }

            this.game.showAlert("昵称或密码为空！", this);
            return;
         case 7:
            // All three fields must be filled. The values go as a String array in event 5/2303,
            // and no request is sent from this form.
            if(this.nameField.size() > 0 && this.passwordField.size() > 0 && this.coinField.size() > 0) {
               BaseScreen.postEventWithData(5, 2303, new String[]{this.nameField.getString(), this.passwordField.getString(), this.coinField.getString()});
               this.game.resumeGame();
               return;
            }

            this.game.showAlert("您输入的信息不全，请重新输入！", this);
            return;
         default:
            return;
         }
      } else {
         // Cancel only returns to the game, in every mode, without sending anything.
         if(command == this.cancelCommand) {
            this.game.resumeGame();
         }

      }
   }
}
