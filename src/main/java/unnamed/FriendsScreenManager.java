/*
 * Drives a friends, messages and forum area as a stack of screens held in a Vector, where the last
 * element is the top. onHide builds every child screen and pushes the tab carousel as the base, so
 * it must run before onShow, handleEvent or paint. handleEvent offers each event to the stacked
 * screens from the top down, and only if none accepts it does it dispatch type 5 to
 * handleFriendCommand and type 6 to handleServerReply. Commands push option menus, send request
 * packets or open input dialogs, and server replies push the shared tip box on failure and reset
 * the progress bar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class FriendsScreenManager extends BaseScreen
{
   public FriendsScreenManager(Dance dance)
   {
      midlet = dance;
   }

   public final void onHide()
   {
      // Each call discards the previous child screens and stack and rebuilds them, so no earlier
      // selection or list state survives.
      screens = new Vector();
      friendList = new FriendListScreen(midlet);
      messageView = new CommentScreen(midlet);
      forumPanel = new ForumScreen(midlet);
      tipBox = new CountdownChoiceScreen(192);
      optionMenu = new MenuScreen();
      menu = new TabCarousel(midlet);
      // The ids given here are the codes that handleMenuSelect maps back to tab positions: 10 to
      // 0, 13 to 1 and 11 to 2, matching the order of these calls.
      menu.addWidget(forumPanel, 10);
      menu.addWidget(friendList, 13);
      menu.addWidget(messageView, 11);
      menu.fixWidgetCount();
      pushScreen(menu);
   }

   public final void onShow()
   {
      // menu is null until onHide has run, so this call depends on that order.
      menu.selectWidget(0);
   }

   public final void handleMenuSelect(int menuIndex)
   {
      // Any index other than 10, 13 or 11 leaves the selected tab unchanged.
      switch(menuIndex)
      {
      case 10:
         menu.selectWidget(0);
         break;

      case 13:
         menu.selectWidget(1);
         break;

      case 11:
         menu.selectWidget(2);
         break;
      }
   }

   public boolean handleEvent(UiEvent event)
   {
      boolean handled = false;
      // the topmost screen gets the event first
      for(int index = 0; index < screens.size(); index++)
      {
         // The index is reversed, so with the stack [menu, optionMenu] optionMenu is asked first
         // and menu only if optionMenu returns false.
         if(((BaseScreen)screens.elementAt(screens.size() - index - 1)).handleEvent(event))
         {
            return true;
         }
      }

      // Event types other than 5 and 6 return false when no stacked screen took them.
      switch(event.type)
      {
      default:
         break;

      case 5:
         handled = handleFriendCommand(event);
         break;

      case 6:
         handled = handleServerReply(event);
         break;
      }
      return handled;
   }

   private boolean handleFriendCommand(UiEvent event)
   {
      // Only unknown codes return false, and every listed code returns true even when its payload
      // or selection is null.
      switch(event.code)
      {
      default:
         return false;

      case 2201:
         // 2201 is the code given to every cancel item and to tipBox.setMode, so it closes
         // whichever menu, tip or profile sits on top.
         menu.clearFocus();
         popScreen();
         break;

      case 2202:
         BaseScreen.postEvent(5, 125);
         break;

      case 2206:
      {
         // Nothing is pushed when no friend is selected, so the event is consumed without any
         // visible change.
         RoomInfo info = friendList.menu.getSelectedItem();
         if(info != null)
         {
            optionMenu.clear();
            optionMenu.addItem(2208, "\u5220\u9664\u597D\u53CB");
            optionMenu.addTaggedItem(2220, "\u53D1\u9001\u7559\u8A00", 0, info.name);
            optionMenu.addTaggedItem(2221, "\u67E5\u770B\u8D44\u6599", 0, info.name);
            optionMenu.addItem(2201, "\u53D6\u6D88");
            pushScreen(optionMenu);
         }
         break;
      }

      case 2208:
      {
         RoomInfo info;
         if((info = friendList.menu.getSelectedItem()) != null)
         {
            FlaggedTextPacket packet = new FlaggedTextPacket();
            packet.setPayload(info.name);
            Dance.getGameCanvas().sendMessage(packet);
         }
         // The menu is popped whether or not a friend was selected and a packet sent.
         popScreen();
         break;
      }

      case 2210:
         // This menu offers codes 2215 to 2218, which are handled further down this switch.
         optionMenu.clear();
         optionMenu.addItem(2215, "\u5220\u9664");
         optionMenu.addItem(2216, "\u5199\u7559\u8A00");
         optionMenu.addItem(2217, "\u5237\u65B0");
         optionMenu.addItem(2218, "\u6E05\u7A7A");
         optionMenu.addItem(2201, "\u53D6\u6D88");
         pushScreen(optionMenu);
         break;

      case 2234:
      {
         RoomInfo info = forumPanel.detailList.getSelectedItem();
         if(info != null)
         {
            optionMenu.clear();
            optionMenu.addTaggedItem(2220, "\u53D1\u9001\u7559\u8A00", 0, info.name);
            optionMenu.addTaggedItem(2223, "\u52A0\u4E3A\u597D\u53CB", 0, info.name);
            optionMenu.addTaggedItem(2221, "\u67E5\u770B\u8D44\u6599", 0, info.name);
            optionMenu.addItem(2201, "\u53D6\u6D88");
            pushScreen(optionMenu);
         }
         break;
      }

      case 2221:
      {
         RoomInfo info = (RoomInfo)event.payload;
         if(info != null)
         {
            PlayerProfileScreen profileScreen = new PlayerProfileScreen(midlet);
            // Popping first replaces the option menu instead of stacking the profile above it, and
            // its right button uses 2201 so that leaving pops the profile too.
            popScreen();
            pushScreen(profileScreen);
            menu.markUnfocused();
            profileScreen.openProfile(info.name);
            profileScreen.menu.setRightButton(2201, "\u8FD4\u56DE");
         }
         break;
      }

      case 2220:
      {
         RoomInfo info = (RoomInfo)event.payload;
         if(info != null)
         {
            GameCanvas.markReady();
            // The second argument is the same code that case 100000 below handles, and the dialog
            // is opened before the option menu is popped.
            midlet.showMessage(info.name, 100000);
            popScreen();
         }
         break;
      }

      case 2223:
      {
         RoomInfo info = (RoomInfo)event.payload;
         if(info != null)
         {
            GameCanvas.markReady();
            // Uses 100001, the code handled by the add-friend case below.
            midlet.showMessage(info.name, 100001);
            popScreen();
         }
         break;
      }

      case 2215:
      {
         RoomInfo info;
         if((info = messageView.messageList.getSelectedItem()) != null)
         {
            DeleteMailRequest deleteRequest = new DeleteMailRequest();
            // Deleting one item passes its kind with 0, while clearing all at 2218 passes 0 with
            // 1.
            deleteRequest.setValues(info.kind, 0);
            Dance.getGameCanvas().sendMessage(deleteRequest);
         }
         popScreen();
         // The page is reloaded after the pop so the list reflects the deletion.
         messageView.openCurrentPage();
         break;
      }

      case 2216:
         // 写留言: the recipient is typed in the dialog too.
         GameCanvas.markReady();
         midlet.showMessage("", 100000);
         popScreen();
         break;

      case 2217:
         messageView.openCurrentPage();
         popScreen();
         break;

      case 2218:
      {
         DeleteMailRequest clearRequest = new DeleteMailRequest();
         clearRequest.setValues(0, 1);
         Dance.getGameCanvas().sendMessage(clearRequest);
         popScreen();
         break;
      }

      case 100000: 
      {
         String input[];
         // A null payload sends nothing, but the event still counts as handled.
         if((input = (String[])event.payload) != null)
         {
            // Expects at least two strings. A match on the fixed second string sends a
            // LobbyChatRequest; anything else sends a PrivateMessageRequest and starts the progress bar.
            if(input[1].equals("\u5927\u5BB6"))
            {
               LobbyChatRequest request = new LobbyChatRequest();
               request.setMessage(input[0], Dance.titleText);
               Dance.getGameCanvas().sendMessage(request);
            } else
            {
               PrivateMessageRequest privateMessage = new PrivateMessageRequest();
               privateMessage.setMessage(input[0], input[1], Dance.titleText);
               Dance.getGameCanvas().sendMessage(privateMessage);
               // The progress bar is started only on this branch, and it is reset when reply 559
               // or 566 arrives.
               ProgressBar.getInstance().start(30000, 130);
            }
         }
         break;
      }

      case 100001: 
      {
         String friendData[];
         // Unlike 100000 there is no null check, so the payload must be a String array of at least
         // two entries, and entry 1 is passed before entry 0.
         friendData = (String[])event.payload;
         AddFriendRequest addFriend;
         (addFriend = new AddFriendRequest()).setCredentials(friendData[1], friendData[0]);
         Dance.getGameCanvas().sendMessage(addFriend);
         ProgressBar.getInstance().start(30000, 130);
         break;
      }
      }
      return true;
   }

   private boolean handleServerReply(UiEvent event)
   {
      // Each code casts event.payload to the reply type it expects, so a payload of another type
      // throws ClassCastException here.
      switch(event.code)
      {
      default:
         return false;

      case 552:
      {
         CountRecord countRecord;
         // A nonzero count is treated as failure, and the friend list is requested again in either
         // case.
         if((countRecord = (CountRecord)event.payload).count != 0)
         {
            tipBox.clear();
            tipBox.setPages("\u5220\u9664\u597D\u53CB\u5931\u8D25\uFF01");
            // The third argument 2201 is the cancel code, so closing the tip runs the same pop as
            // a cancel item.
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         }
         // The request runs on both outcomes of the count check above.
         friendList.requestPage();
         break;
      }

      case 557:
      {
         CharacterInfoPacket infoPacket;
         // Result 0 fills and shows the reply menu, result 1 shows one error tip, and any other
         // result shows another. The progress bar is reset in every case.
         if((infoPacket = (CharacterInfoPacket)event.payload).result == 0)
         {
            messageView.replyMenu.clearItems();
            messageView.replyMenu.addItems(infoPacket.sender, 0, (new StringBuffer()).append("\u65F6\u95F4\uFF1A").append(infoPacket.time).toString(), 0, 0xffffff);
            messageView.replyMenu.addItems(infoPacket.sender, 0, (new StringBuffer()).append("\u53D1\u4FE1\u4EBA\uFF1A").append(infoPacket.sender).toString(), 0, 0xffffff);
            messageView.replyMenu.addItems(infoPacket.sender, 0, infoPacket.body, 0, 0xffffff);
            messageView.showReplyMenu();
         } else
         if(infoPacket.result == 1)
         {
            tipBox.clear();
            tipBox.setPages("\u6B64\u90AE\u4EF6\u4E0D\u5B58\u5728\uFF0C\u60A8\u65E0\u6CD5\u67E5\u770B\u6B64\u90AE\u4EF6\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         } else
         {
            tipBox.clear();
            tipBox.setPages("\u8BFB\u53D6\u90AE\u4EF6\u5931\u8D25\uFF0C\u60A8\u65E0\u6CD5\u67E5\u770B\u6B64\u90AE\u4EF6\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         }
         ProgressBar.getInstance().reset();
         break;
      }

      case 559:
      {
         MessageResultPacket resultPacket;
         // Result codes 1 and 2 each push their own tip, and 0 or any other value shows nothing
         // before the reset.
         if((resultPacket = (MessageResultPacket)event.payload).resultCode == 1)
         {
            tipBox.clear();
            tipBox.setPages("\u6B64\u7528\u6237\u4E0D\u5B58\u5728\uFF0C\u53D1\u9001\u7559\u8A00\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         } else
         if(resultPacket.resultCode == 2)
         {
            tipBox.clear();
            tipBox.setPages("\u53D1\u9001\u7559\u8A00\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         }
         ProgressBar.getInstance().reset();
         break;
      }

      case 566:
      {
         LobbyChatReply chatReply;
         // Only result 1 shows a tip. The reset runs even though the lobby chat path never starts
         // the progress bar.
         if((chatReply = (LobbyChatReply)event.payload).result == 1)
         {
            tipBox.clear();
            tipBox.setPages("\u53D1\u8A00\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
         }
         ProgressBar.getInstance().reset();
         break;
      }

      case 547:
      {
         AddFriendReply reply;
         // Results 0 to 4 each push a different tip, and any other value pushes none, but the
         // friend list refresh and progress reset below run for every result.
         switch((reply = (AddFriendReply)event.payload).result)
         {
         default:
            break;

         case 0:
            tipBox.clear();
            tipBox.setPages("\u6DFB\u52A0\u597D\u53CB\u6210\u529F\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
            break;

         case 1:
            tipBox.clear();
            tipBox.setPages("\u5BF9\u65B9\u62D2\u7EDD,\u6DFB\u52A0\u597D\u53CB\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
            break;

         case 2:
            tipBox.clear();
            tipBox.setPages("\u8BE5\u7528\u6237\u4E0D\u5B58\u5728\u6216\u8005\u7528\u6237\u4E0D\u5728\u7EBF,\u6DFB\u52A0\u597D\u53CB\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
            break;

         case 3:
            tipBox.clear();
            tipBox.setPages("\u6DFB\u52A0\u597D\u53CB\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
            break;

         case 4:
            tipBox.clear();
            tipBox.setPages("\u8BE5\u7528\u6237\u4E0D\u5728\u7EBF,\u6DFB\u52A0\u597D\u53CB\u5931\u8D25\uFF01");
            tipBox.setMode(1, 3, 2201);
            pushScreen(tipBox);
            break;
         }
         friendList.requestPage();
         ProgressBar.getInstance().reset();
         break;
      }
      }
      return true;
   }

   public void paint(Graphics g)
   {
      // Screens are drawn from the bottom up, so the top screen paints last and covers those
      // beneath it.
      for(int i = 0; i < screens.size(); i++)
      {
         ((BaseScreen)screens.elementAt(i)).paint(g);
      }

   }
   private void pushScreen(BaseScreen baseScreen)
   {
      screens.addElement(baseScreen);
   }

   private boolean popScreen()
   {
      // The base carousel is never removed. With only [menu] on the stack, this returns false and
      // nothing changes.
      if(screens.size() > 1)
      {
         screens.removeElementAt(screens.size() - 1);
         return true;
      } else
      {
         return false;
      }
   }

   public void release()
   {
      // The stack is null-checked, but menu is dereferenced without a check, so this depends on
      // onHide having run.
      if(screens != null)
      {
         screens.removeAllElements();
         screens = null;
      }
      menu.release();
      menu = null;
      friendList = null;
      messageView = null;
      forumPanel = null;
      optionMenu = null;
      tipBox = null;
      System.gc();
   }

   /**
    * Holds the screen stack, with the carousel at element 0 and the screen that receives events
    * first at the end.
    */
   public Vector screens;
   public TabCarousel menu;
   public FriendListScreen friendList;
   public CommentScreen messageView;
   public ForumScreen forumPanel;
   /**
    * A single tip screen is shared by every reply, and each use clears it before setting new
    * pages.
    */
   public CountdownChoiceScreen tipBox;
   /**
    * Shared by cases 2206, 2210 and 2234, which each clear it before adding their items.
    */
   public MenuScreen optionMenu;
   public Dance midlet;
}
