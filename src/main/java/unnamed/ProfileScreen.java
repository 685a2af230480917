/*
 * Six-row form run in one of three modes chosen by the constructor flag; submit sends a
 * SignUpRequest in mode 1, a ProfileEditRequest in mode 2 and an AccountEditRequest in mode 3
 * through the game canvas. Key events move a wrapping cursor and either toggle gender on row 2 or
 * open a TextInputBox, whose text comes back as event 5/10005 into the row saved in lastFocus.
 * paint draws the rows, masks row 1, scrolls long values and a footer hint, and advances the
 * scroll counters each frame. A CountdownChoiceScreen, when set, gets events first and is drawn on
 * top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.Dance;

public final class ProfileScreen extends BaseScreen {
   public Dance midlet;
   public Image background;
   /**
    * Indexed by gender, 0 or 1; setValues and the toggle build row 2's text from it.
    */
   public static final String[] genderNames = new String[]{"\u7f8e\u5973", "\u5e05\u54e5"};
   public static final String[] labels = new String[]{"\u6635\u79f0", "\u5bc6\u7801", "\u6027\u522b", "\u624b\u673a", "\u5730\u533a", "\u5fc3\u60c5"};
   public static final int labelWidth = TextWrapper.measureWidth(labels[0]);
   public byte mode;
   public String title;
   public int labelX;
   public int topY;
   /**
    * Row whose TextInputBox is open, so the 10005 result lands there even if the cursor has moved.
    */
   public int lastFocus;
   public int cursor;
   public byte itemCount = 6;
   /**
    * Index 2 holds display text for gender, not input; the gender value itself lives in the gender
    * field.
    */
   public String[] values;
   public byte gender;
   /**
    * Each paint adds one to both counters, and dividing by 10 moves the scrolling text one char
    * every ten frames.
    */
   public int scrollTick;
   public int scrollOffset;
   public int submitCount = 0;
   public CountdownChoiceScreen dialog;
   /**
    * Static across instances: it picks command 115 over 125 for the right button, and pressing
    * cancel clears it.
    */
   public static boolean isSaving;

   /**
    * Only mode 1 fills values with empty strings; otherwise the rows stay null until setValues,
    * and a flag other than 1 to 3 leaves title null and the submit command -1.
    */
   public ProfileScreen(Dance midlet, byte modeFlag) {
      this.midlet = midlet;
      this.mode = modeFlag;
      if(modeFlag == 1) {
         this.title = "\u514d\u8d39\u6ce8\u518c";
      } else if(modeFlag == 2) {
         this.title = "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599";
      } else if(modeFlag == 3) {
         this.title = "\u4fee\u6539\u4e2a\u4eba\u8d44\u6599";
      }

      this.labelX = 13;
      this.topY = 30;
      this.values = new String[6];
      if(this.mode == 1) {
         this.setValues("", "", (byte)0, "", "", "");
      }

      int leftCommand = this.mode == 1?10001:(this.mode == 2?10002:(this.mode == 3?10003:-1));
      this.setLeftButton(leftCommand, "\u63d0\u4ea4");
      this.setRightButton(isSaving?115:125, "\u53d6\u6d88");
   }

   /**
    * gender must be 0 or 1 because it indexes genderNames; row 2 gets display text, and region,
    * intro and extra fill rows 3 to 5.
    */
   public final void setValues(String name, String password, byte gender, String region, String intro, String extra) {
      this.values[0] = name;
      this.values[1] = password;
      this.gender = gender;
      this.values[2] = genderNames[gender] + "(\u70b9\u51fb\u66f4\u6539)";
      this.values[3] = region;
      this.values[4] = intro;
      this.values[5] = extra;
   }

   private int moveUpCursor() {
      int previous = this.cursor;
      --this.cursor;
      if(this.cursor < 0) {
         this.cursor = this.itemCount - 1;
      }

      return previous;
   }

   private int moveDownCursor() {
      int previous = this.cursor;
      ++this.cursor;
      if(this.cursor >= this.itemCount) {
         this.cursor = 0;
      }

      return previous;
   }

   public final boolean handleEvent(UiEvent event) {
      // An open dialog sees the event first and swallows it if it handles it.
      if(this.dialog != null && this.dialog.handleEvent(event)) {
         return true;
      } else {
         // Type 2 is key input: codes 3/13 move up, 9/14 move down and 6/17 act on the current
         // row; every type-2 event is consumed.
         if(event.type == 2) {
            switch (event.code) {
               case 3:
               case 13:
                  this.moveUpCursor();
                  // Resetting the tick makes the newly focused long value scroll from its first
                  // char.
                  this.scrollTick = 0;
                  break;
               case 6:
               case 17:
                  if(this.cursor >= 0 && this.cursor < this.itemCount) {
                     TextInputBox inputBox;
                     this.lastFocus = this.cursor;
                     // In mode 2, rows 0 and 1 cannot be edited: only row 2 toggles here, and the
                     // later branch accepts only rows 2 and up.
                     if(this.mode == 2 && this.cursor == 2) {
                        if(this.cursor == 2) {
                           ++this.gender;
                           this.gender = (byte)(this.gender % 2);
                           this.values[2] = genderNames[this.gender] + "(\u70b9\u51fb\u66f4\u6539)";
                        }
                     } else if(this.mode == 3) {
                        if(this.cursor == 0) {
                           (inputBox = new TextInputBox(this.midlet, labels[this.cursor], 8, 2, 0, null)).recordId = 10005;
                           this.midlet.showDisplayable(inputBox);
                        }
                     } else if(this.mode == 1 || this.mode == 2 && this.cursor >= 2 || this.mode == 3) {
                        if(this.cursor == 2) {
                           ++this.gender;
                           this.gender = (byte)(this.gender % 2);
                           this.values[2] = genderNames[this.gender] + "(\u70b9\u51fb\u66f4\u6539)";
                        } else {
                           (inputBox = new TextInputBox(this.midlet, labels[this.cursor], this.cursor == 0?8:(this.cursor == 1?8:(this.cursor == 3?16:(this.cursor == 4?8:(this.cursor == 5?16:0)))), this.cursor == 0?2:(this.cursor == 1?1:(this.cursor == 3?0:3)), this.cursor == 1?65536:(this.cursor == 3?3:0), this.cursor == 1?"IS_LATIN_DIGITS":null)).recordId = 10005;
                           this.midlet.showDisplayable(inputBox);
                        }
                     }
                  }
                  break;
               case 9:
               case 14:
                  this.moveDownCursor();
                  this.scrollTick = 0;
                  break;
            }

            return true;
         } else if(event.type == 4) {
            if(event.code == 18) {
               // Rows 0 and 1 must be non-empty in every mode; otherwise a dialog opens whose
               // command 10004 closes it again.
               if(this.values[0] != null && this.values[0].length() != 0 && this.values[1] != null && this.values[1].length() != 0) {
                  if(this.mode == 1) {
                     SignUpRequest signUp;
                     (signUp = new SignUpRequest()).configure(this.values[0], this.values[1], this.gender, this.values[4], this.values[5], 10, 4, this.values[3], 130);
                     Dance.pendingNickname = this.values[0].toString();
                     Dance.pendingPassword = this.values[1].toString();
                     Dance.getGameCanvas().sendMessage(signUp);
                     GameCanvas.showTipDialog(106);
                     GameCanvas.loginState = 0;
                  } else if(this.mode == 2) {
                     ProfileEditRequest profileEdit;
                     (profileEdit = new ProfileEditRequest()).setup(this.values[0], this.values[4], this.values[5], this.gender);
                     Dance.newGender = this.gender;
                     Dance.getGameCanvas().sendMessage(profileEdit);
                     // The first submit shows tip 106; a nonzero submitCount posts event 5/2265
                     // instead, as in mode 3.
                     if(this.submitCount == 0) {
                        GameCanvas.showTipDialog(106);
                     } else {
                        BaseScreen.postEvent(5, 2265);
                     }
                  } else if(this.mode == 3) {
                     AccountEditRequest accountEdit;
                     (accountEdit = new AccountEditRequest()).setFields(this.values[0], this.values[1], this.values[4], this.values[5], this.values[3], this.gender);
                     Dance.newNickname = this.values[0];
                     Dance.newPassword = this.values[1];
                     Dance.newGender = this.gender;
                     Dance.getGameCanvas().sendMessage(accountEdit);
                     if(this.submitCount == 0) {
                        GameCanvas.showTipDialog(106);
                     } else {
                        BaseScreen.postEvent(5, 2265);
                     }
                  }
               } else {
                  this.dialog = new CountdownChoiceScreen(192);
                  this.dialog.setPages("\u6635\u79f0\u6216\u5bc6\u7801\u4e3a\u7a7a\uff01");
                  this.dialog.setMode(1, 3, 10004);
               }
            } else if(event.code == 19) {
               // Cancel clears the shared isSaving flag and posts the right-button command as a
               // type-5 event unless that command is negative.
               isSaving = false;
               if(this.rightCommand >= 0) {
                  BaseScreen.postEvent(5, this.rightCommand);
               }
            }

            return true;
         } else if(event.type == 5) {
            switch (event.code) {
               case 10004:
                  this.clearDialog();
                  break;
               case 10005:
                  this.values[this.lastFocus] = (String)event.payload;
                  break;
               default:
                  return false;
            }

            return true;
         } else {
            return false;
         }
      }
   }

   public final void paint(Graphics g) {
      if(this.background != null) {
         g.drawImage(this.background, 0, 0, 20);
      }

      if(this.title != null) {
         g.setColor(0);
         g.drawString(this.title, 120, this.topY - 8, 33);
      }

      // Row i spans y = topY + 26*i, so with topY 30, row 2 starts at 82.
      for(int i = 0; i < this.itemCount; ++i) {
         if(i == this.cursor) {
            Painter.fillHighlight(g, 2, 26 * this.cursor + this.topY, 236, 26);
            Painter.drawFrame(g, 0, this.topY + 26 * i, 240, 26, -1);
         } else {
            Painter.drawFrame(g, 0, this.topY + 26 * i, 240, 26, 8947967);
         }

         g.setColor(0);
         if(i < 3) {
            g.drawString("*", this.labelX - 2, this.topY + 26 * i + textBaseline, 24);
         }

         g.drawString(labels[i], this.labelX, this.topY + 26 * i + textBaseline, 20);
         g.drawString(":", this.labelX + labelWidth + 2, this.topY + 26 * i + textBaseline, 20);
         // Empty values show -- only on rows 3 to 5; row 1 always shows eight asterisks.
         if(this.values[i] != null) {
            if(this.values[i].length() <= 0) {
               if(i > 2) {
                  g.drawString("--", this.labelX + labelWidth + 10, this.topY + 26 * i + textBaseline, 20);
               }
            } else if(i == 1) {
               g.drawString("********", this.labelX + labelWidth + 10, this.topY + 26 * i + textBaseline, 20);
            } else if(TextWrapper.measureWidth(this.values[i]) > 236 - (this.labelX + labelWidth + 10)) {
               int clipX = g.getClipX();
               int clipY = g.getClipY();
               int clipWidth = g.getClipWidth();
               int clipHeight = g.getClipHeight();
               g.setClip(this.labelX + labelWidth + 10, this.topY + 26 * i, 236 - (this.labelX + labelWidth + 10), 26);
               if(this.cursor == i) {
                  // The start index is scrollTick/10 modulo length+1, so a 5-char value starts at
                  // chars 0 to 5 and wraps every 60 frames, including one blank step.
                  g.drawString(this.values[i].substring(this.scrollTick / 10 % (this.values[i].length() + 1)), this.labelX + labelWidth + 10, this.topY + 26 * i + textBaseline, 20);
               } else {
                  g.drawString(this.values[i], this.labelX + labelWidth + 10, this.topY + 26 * i + textBaseline, 20);
               }

               g.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
               g.drawString(this.values[i], this.labelX + labelWidth + 10, this.topY + 26 * i + textBaseline, 20);
            }
         }
      }

      String hint = " \u586b\u5199\u771f\u5b9e\u624b\u673a\u53f7\u9632\u6b62\u5bc6\u7801\u4e22\u5931\u548c\u76d7\u53f7\u3002\u6ce8\u518c\u514d\u8d39\u3002";
      // Shows at most ten chars, starting one past scrollOffset/10 modulo the hint length and
      // clamped at its end; an offset of 20 shows chars 3 to 12.
      g.drawString(hint.substring(this.scrollOffset / 10 % hint.length() + 1, this.scrollOffset / 10 % hint.length() + 11 > hint.length()?hint.length():this.scrollOffset / 10 % hint.length() + 11), this.labelX - 7, 270, 20);
      this.drawButtons(g);
      if(this.dialog != null) {
         this.dialog.paint(g);
      }

      this.advanceScroll();
   }

   /**
    * Each counter goes back to 0 when incrementing overflows past the largest int.
    */
   private void advanceScroll() {
      ++this.scrollTick;
      if(this.scrollTick < 0) {
         this.scrollTick = 0;
      }

      ++this.scrollOffset;
      if(this.scrollOffset < 0) {
         this.scrollOffset = 0;
      }

   }

   private boolean clearDialog() {
      this.dialog = null;
      return false;
   }

   /**
    * values become null, so paint and handleEvent must not run on this screen afterwards.
    */
   public final void release() {
      this.title = null;
      this.background = null;
      this.values = null;
      System.gc();
   }
}
