/*
 * Song list screen that shows a paged three-column table of song name, difficulty and price, and
 * can stack an options menu and message dialogs above it. Input goes first to the top of the
 * screen stack; events it does not consume are handled here, type 5 as commands and type 6 as data
 * replies. requestPage sends the static sortMode, a page number and searchKeyword, and starts the
 * shared progress bar; a list reply refills the table and resets the bar. Because sortMode is
 * static, the chosen order carries over to later instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class SongMenuScreen extends BaseScreen {
   public Dance game;
   /**
    * Screens drawn bottom to top by paint; the constructor pushes the table first, so it sits at
    * the base.
    */
   public Vector stack = new Vector();
   public ScrollTable menu;
   /**
    * Top of the stack, which gets first chance at every event; null once the stack is empty.
    */
   public BaseScreen activeScreen;
   /**
    * Page number taken from the last list reply, requested again when the options menu closes.
    */
   public int pageIndex;
   /**
    * When set, onShow skips the first fetch and each filled list reply posts event (2, 17).
    */
   public boolean paused = false;
   /**
    * Makes onShow act only once per instance.
    */
   public boolean shown;
   public String searchKeyword = "";
   public static int yellowColor = 0xFFFF00;
   public static int greenColor = 0x00FF00;
   public static int whiteColor = 0xFFFFFF;
   /**
    * Sort key sent with every page request; a search sets it to 3, which is not in sortKeys.
    */
   public static int sortMode = 1;
   /**
    * Keys the options menu cycles through, index-aligned with sortLabels.
    */
   public static int[] sortKeys;
   public static final String[] sortLabels;

   public SongMenuScreen(Dance game) {
      this.game = game;
      this.menu = new ScrollTable();
      this.menu.setBgColor(bgColor);
      this.menu.setColumns(3, new int[]{5, 145, 200});
      this.menu.layoutStyle = 2;
      this.menu.setHeaders(new String[]{"曲名", "难度", "价格"}, 16759616);
      // These page commands and the left-button command match cases 4300, 4301 and 4306 in
      // handleMenuEvent.
      this.menu.setPageCommands(4300, 4301);
      this.menu.setLeftButton(4306, "选项");
      this.menu.setRightButton(125, "返回");
      this.pushScreen(this.menu);
   }

   public final void onShow() {
      // Only the first call fetches, and it asks for page 0 unless paused.
      if(!this.shown) {
         this.shown = true;
         if(this.paused) {
            return;
         }

         this.requestPage(0);
      }
   }

   /**
    * Gives the first row whose kind equals songId command 4004 and white text, the same style the
    * list reply gives a song not in GameCanvas.recordIds.
    */
   public final void updateItemState(int songId) {
      if(this.menu != null) {
         for(int i = 0; i < this.menu.itemCount; ++i) {
            if(this.menu.items != null && songId == this.menu.items[i].kind) {
               this.menu.updateItem(i, null, songId, null, 4004, whiteColor);
               break;
            }
         }

      }
   }

   /**
    * Gives the first matching row command 0 and yellow text, the style the list reply gives a song
    * found in GameCanvas.recordIds.
    */
   public final void resetItemState(int songId) {
      if(this.menu != null) {
         for(int i = 0; i < this.menu.itemCount; ++i) {
            if(this.menu.items != null && songId == this.menu.items[i].kind) {
               this.menu.updateItem(i, null, songId, null, 0, yellowColor);
               break;
            }
         }

      }
   }

   public final boolean handleEvent(UiEvent event) {
      // The top screen (table, menu or dialog) may consume the event first; any other type than 5
      // or 6 is reported as unhandled.
      if(this.activeScreen != null && this.activeScreen.handleEvent(event)) {
         return true;
      } else if(event.type == 5) {
         return this.handleMenuEvent(event);
      } else {
         return event.type == 6?this.handleDataEvent(event):false;
      }
   }

   private boolean handleMenuEvent(UiEvent event) {
      switch(event.code) {
      case 4300:
         // Steps back only from page 2 or higher, so page 1 is the lowest reached this way.
         if(this.menu.pageIndex > 1) {
            this.requestPage(this.menu.pageIndex - 1);
         }
         break;
      case 4301:
         // Asks for the next page whenever pageIndex is non-negative; the reply's page and
         // pageCount then set what the table shows.
         if(this.menu.pageIndex >= 0) {
            this.requestPage(this.menu.pageIndex + 1);
         }
         break;
      case 4303:
         this.popScreen();
         break;
      case 4304:
         // Both this case and 4307 mark the canvas ready and show the game menu; 4307 first closes
         // the options menu.
         GameCanvas.markReady();
         this.game.showMenu();
         break;
      case 4305:
         this.popScreen();
         break;
      case 4306:
         MenuScreen optionsMenu;
         (optionsMenu = new MenuScreen()).addItem(4307, "搜索歌曲");
         int sortIndex = 0;

         // Looks up the index of sortMode from the end. If it is absent, for example 3 after a
         // search, the index stays 0 and the next line resets sortMode to sortKeys[0], which is 0.
         for(int i = sortKeys.length - 1; i >= 0; --i) {
            if(sortKeys[i] == sortMode) {
               sortIndex = i;
               break;
            }
         }

         sortMode = sortKeys[sortIndex];
         // Item 1 of the options menu is this sort label, which case 4308 rewrites in place.
         optionsMenu.addItem(4308, (new StringBuffer("排序:[")).append(sortLabels[sortIndex]).append("]").toString());
         optionsMenu.addItem(4309, "返回");
         this.pushScreen(optionsMenu);
         break;
      case 4307:
         this.popScreen();
         GameCanvas.markReady();
         this.game.showMenu();
         break;
      case 4308:
         int nextIndex = 0;

         // Moves to the next key and wraps around: key 6 at index 5 gives (5 + 1) % 6 = 0, so key
         // 0. The label update below casts activeScreen, so the options menu must be on top.
         for(int i = sortKeys.length - 1; i >= 0; --i) {
            if(sortKeys[i] == sortMode) {
               nextIndex = (i + 1) % sortKeys.length;
               sortMode = sortKeys[nextIndex];
               break;
            }
         }

         ((MenuScreen)this.activeScreen).setItemLabel(1, (new StringBuffer("排序:[")).append(sortLabels[nextIndex]).append("]").toString());
         break;
      case 4309:
         // Closing the options menu fetches the current page again, so a new sort order takes
         // effect.
         this.requestPage(this.pageIndex);
         this.popScreen();
         break;
      case 4503:
         RoomInfo selected;
         // Sends an ItemRequest with the selected row's kind, which addRow set to the song id, and
         // starts the progress bar.
         if((selected = this.menu.getSelectedItem()) != null) {
            ItemRequest request;
            (request = new ItemRequest()).value = selected.kind;
            Dance.getGameCanvas().sendMessage(request);
            ProgressBar.getInstance().start(30000, 130);
         }
         break;
      case 100102:
         // The payload is the search keyword; sort key 3 is used and page 1 is fetched.
         this.searchKeyword = (String)event.payload;
         sortMode = 3;
         this.requestPage(1);
         break;
      default:
         return false;
      }

      return true;
   }

   private boolean handleDataEvent(UiEvent event) {
      SongListReply list;
      SetMusicReply result;
      switch(event.code) {
      case 540:
         // Only result 0 fills the table; every result, 0 included, then falls through to reset
         // the progress bar.
         switch((list = (SongListReply)event.payload).result) {
         case 0:
            int count;
            // An empty page opens a dialog and leaves the current rows in place.
            if((count = list.count) > 0) {
               String[] cells = new String[3];
               this.menu.clearItems();
               int row = 0;

               // Labelled loop, so a song found in recordIds can add its row and move straight on
               // to the next one.
               nextRow:
               while(true) {
                  if(row >= count) {
                     // Runs once every row is added: it records the page and passes the paging
                     // info to the table.
                     this.pageIndex = list.page;
                     this.menu.setPageInfo(list.page, list.pageCount);
                     if(this.paused) {
                        BaseScreen.postEvent(2, 17);
                     }
                     break;
                  }

                  cells[0] = list.songNames[row];
                  cells[1] = (new StringBuffer()).append(list.difficulties[row]).toString();
                  // Shows the M price when it is positive and the G price otherwise; mPrice 50
                  // gives "50M", and mPrice 0 with gPrice 30 gives "30G".
                  if(list.mPrices[row] > 0) {
                     cells[2] = (new StringBuffer(String.valueOf(list.mPrices[row]))).append("M").toString();
                  } else {
                     cells[2] = (new StringBuffer(String.valueOf(list.gPrices[row]))).append("G").toString();
                  }

                  int color = whiteColor;
                  // Songs whose id is in GameCanvas.recordIds get a yellow row with no prompt and
                  // command 0.
                  if(GameCanvas.recordIds != null) {
                     for(int i = 0; i < GameCanvas.recordCount; ++i) {
                        if(list.songIds[row] == GameCanvas.recordIds[i]) {
                           this.menu.addRow(list.songIds[row], null, cells, 0, yellowColor);
                           ++row;
                           continue nextRow;
                        }
                     }
                  }
                  // Green depends only on gPrices, whichever price is shown; mPrice 50 with gPrice
                  // 0 shows "50M" in green.
                  if(list.gPrices[row] == 0) {
                     color = greenColor;
                  }

                  String prompt = (new StringBuffer("下载“")).append(cells[0]).append("”,需").append(cells[2]).append("币。").toString();
                  // Other rows carry command 4004 and a prompt built from the name and the shown
                  // price.
                  this.menu.addRow(list.songIds[row], prompt, cells, 4004, color);
                  ++row;
               }
            } else {
               CountdownChoiceScreen dialog;
               (dialog = new CountdownChoiceScreen(192)).setPages("没有符合条件的歌曲!");
               // The dialog's command 4305 pops it and returns to the table.
               dialog.setMode(1, 3, 4305);
               this.pushScreen(dialog);
            }
         // Reached by fall-through from result 0 as well as by any other result.
         default:
            ProgressBar.getInstance().reset();
            break;
         }
         break;
      case 1284:
         // A result of 0 opens a confirmation dialog; the progress bar is reset whatever the
         // result.
         if((result = (SetMusicReply)event.payload).result == 0) {
            CountdownChoiceScreen dialog;
            (dialog = new CountdownChoiceScreen(192)).setPages("设置成功");
            dialog.setMode(1, 3, 4305);
            this.pushScreen(dialog);
         }

         ProgressBar.getInstance().reset();
         break;
      default:
         return false;
      }

      return true;
   }

   public final void paint(Graphics g) {
      // The top screen is painted last, so it draws over the ones below it.
      for(int i = 0; i < this.stack.size(); ++i) {
         ((BaseScreen)this.stack.elementAt(i)).paint(g);
      }

   }

   private void pushScreen(BaseScreen screen) {
      this.activeScreen = screen;
      this.stack.addElement(screen);
   }

   private boolean popScreen() {
      // Returns false on an empty stack; otherwise the screen below becomes active and receives
      // onHide.
      if(this.stack.size() > 0) {
         this.stack.removeElementAt(this.stack.size() - 1);
         if(this.stack.size() > 0) {
            this.activeScreen = (BaseScreen)this.stack.elementAt(this.stack.size() - 1);
            this.activeScreen.onHide();
         } else {
            this.activeScreen = null;
         }

         return true;
      } else {
         return false;
      }
   }

   public final void release() {
      System.gc();
   }

   /**
    * Each request uses the static sortMode and the current searchKeyword, and starts the shared
    * progress bar that the reply handlers reset.
    */
   private void requestPage(int page) {
      DataPacket request;
      (request = new DataPacket()).setPayload(sortMode, page, this.searchKeyword);
      Dance.getGameCanvas().sendMessage(request);
      ProgressBar.getInstance().start(30000, 130);
   }

   static {
      sortKeys = new int[]{0, 1, 2, 4, 5, 6};
      sortLabels = new String[]{"按人气", "按日期", "按拼音", "按冰币", "按晶币", "按大小"};
   }
}
