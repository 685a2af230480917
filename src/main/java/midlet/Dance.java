/*
 * Acts as the application entry point and screen switcher. It owns the Display and the
 * SocketClient, and keeps one static GameCanvas that the rest of the program shares. The
 * constructor preloads the shared background, builds the canvas once and sets
 * GameCanvas.loginRequested, which holds back frame updates until resumeGame clears it. startApp
 * shows the splash while started is false and otherwise returns to the canvas. run() is the frame
 * loop, paced to about 80 ms a pass, and it ends in quit() once finished becomes true.
 */
package midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import unnamed.AccountForm;
import unnamed.ByteUtil;
import unnamed.GameCanvas;
import unnamed.SocialDialog;
import unnamed.SongSearchForm;
import unnamed.SocketClient;
import unnamed.SplashCanvas;
import unnamed.TextInputBox;

public class Dance extends MIDlet implements Runnable
{
    public static boolean finished = false;
    public static boolean started = false;
    public Display display = Display.getDisplay(this);
    public SocketClient network;
    /**
     * Static and built only while null, so every instance shares one canvas until destroyApp
     * clears it.
     */
    private static GameCanvas gameCanvas = null;
    
    public static String titleText, password, pendingNickname, pendingPassword, newPassword, newNickname, portalUserName;
    public static byte gender = 0;
    public static byte newGender = 0;
    public static long startTime = 0;  
    public static Object lock = new Object();
    public static String serverHost = null;
    public static int serverPort;
    
    static
    {
        // builds a one-element array and discards it
        (new int[1])[0] = 1;
    }
        
    public Dance()
    {
        if (GameCanvas.background == null)
        {
            GameCanvas.background = ByteUtil.loadImage("back");
        }
            
        if (network == null)
        {
            network = new SocketClient();
        }
        
        if (gameCanvas == null)
        {
            System.gc();
            gameCanvas = new GameCanvas(this);
        }
        // While this is true, run() skips tickAndRender; resumeGame sets it back to false.
        GameCanvas.loginRequested = true;
    }
    
    public void startApp()
    {
        // On later calls, such as after a pause, the game canvas replaces the current screen.
        if (!started)
        {
            display.setCurrent(new SplashCanvas(this));
        }
        else
        {
            resumeGame();
        }
    }
	
    public void pauseApp()
    {      
    }

    public final void showScreen(int mode)
    {
        display.setCurrent(new AccountForm(this, mode));
    }
   
    public final void showForm(Form screen)
    {
        display.setCurrent(screen);
    }
    
    public final void showMessage(String aMessage, int aType)
    {    
        display.setCurrent(new SocialDialog(this, aMessage, aType));
    }
    
    public final void showMenu()
    {        
        display.setCurrent(new SongSearchForm(this));
    }
    
    public final void resumeGame()
    {
        Display.getDisplay(this).setCurrent(gameCanvas);
        GameCanvas.loginRequested = false;
    }
    
    public final void showDisplayable(TextInputBox textBox)
    {
         display.setCurrent(textBox);
    }
    
    public final void showAlert(String aMessage, Screen aListenerScreen)
    {
        // The alert is shown first, and aListenerScreen becomes current when the alert is
        // dismissed.
        display.setCurrent(new Alert("", aMessage, null, AlertType.INFO), aListenerScreen);
    }
    
    public static GameCanvas getGameCanvas() {
        return gameCanvas;
    }

    public final void quit()
    {
        // Canvas data is reset before notifyDestroyed tells the platform that the MIDlet has
        // ended.
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional)
    {
        if (gameCanvas != null)
        {
            GameCanvas.resetData();
            gameCanvas = null;
        }
        System.gc();
    }

    public void run()
    {
        long elapsed;
        long start;
        
        // Before the loop, a positive startStage opens the canvas menu. When sendFlag is zero or
        // less, it also posts event 5 with code 143 or 139, depending on isBeforeCutoff.
        if (GameCanvas.startStage > 0)
        {
            gameCanvas.showMenu();
            if (GameCanvas.sendFlag <= 0)
            {
                if (GameCanvas.isBeforeCutoff())
                {
                    GameCanvas.postEvent(5, 143);
                }
                else
                {
                    GameCanvas.postEvent(5, 139);
                }
            }
        }
        while (!finished)
        {
            start = System.currentTimeMillis();
            
            if (!GameCanvas.loginRequested && gameCanvas != null)
            {
                gameCanvas.tickAndRender();
            }
           
            // Pads each pass to 80 ms: if tickAndRender took 30 ms, the thread sleeps 50, and a
            // pass of 80 ms or more skips the sleep. An interrupted sleep is ignored and the loop
            // carries on.
            if ((elapsed = System.currentTimeMillis() - start) < 80L)
            {
                try
                {
                    Thread.sleep(80L - elapsed);
                } 
                catch (Exception e) 
                {
                }
            }
        }
        // Reached only after finished is set true; quit then tears down the canvas.
        quit();
    }
}
