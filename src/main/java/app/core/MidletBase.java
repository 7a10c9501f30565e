package app.core;

import app.ui.MainCanvas;
import app.ui.ScreenManager;
import app.ui.SplashScreen;
import com.babeldict.AdBanner;
import com.babeldict.AppLoader;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base MIDlet class.
 */
public abstract class MidletBase extends MIDlet implements Runnable, Callback
{
    /**
     * Global instance of the MIDlet itself.
     */
    private static MidletBase instance;

    /**
     * True at the first time.
     */
    private boolean firstStart = true;
    
    
    /**
     * Retrieves the global midlet instance.
     *
     * @return The global midlet instance.
     */
    public static MidletBase getInstance()
    {
        return instance;        
    }
    
    
    /**
     * Constructor.
     * Sets the instance field.
     */
    public MidletBase()
    {
        // The platform constructs the MIDlet, so getInstance() returns null before this runs and
        // again after destroyApp() or requestPlatform() clear it.
        instance = this;
    }
    
    
    /**
     * Determines the midlet version.
     *
     * @return The midlet version string.
     */
    public String getVersion()
    {
        return getAppProperty("MIDlet-Version");
    }
    
    
    /**
     * Prepares the Display on the first start and starts the
     * background thread; on later starts restarts the ticker task.
     *
     * @throws MIDletStateChangeException propagated to the midlet container
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected final void startApp() throws MIDletStateChangeException
    {
        // startApp() is called again after pauseApp(); firstStart tells the first launch from a
        // resume.
        if(firstStart == true)
        {
            firstStart = false;
            
            display = Display.getDisplay(this);
            display.setCurrent(MainCanvas.getInstance());
            
            // let the thread finish the initialization in background
            new Thread(this).start();
        }
        else // the app was suspended and now awakened by the system
        {
            // pauseApp() stopped the ticker, which cleared its task; restartTask() sets the last
            // non-null task again and starts a new ticker thread.
            Ticker.getInstance().restartTask();
        }
    }

    
    /**
     * Waits two seconds and then refreshes the main canvas.
     * 
     * Started by startApp() in a self created Thread.
     */
    public final void run()
    {
    	// Switch to the main canvas after a while (Btn pressed is needless)
        try {
			// An interruption only prints a trace; the refresh below still happens.
			Thread.sleep(2*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        try
        {
        	// Any Throwable is logged as a warning so the background thread ends quietly.
        	MainCanvas.getInstance().refresh();
        }
        catch(Throwable t)
        {
        	Log.warningWithCause(this, "error in MainCanvas.refresh()", t);    
        }
    }
    
    
    /**
     * Makes the app. 
     * Instanciates an AppLoader and pushes it into the EventQueue.
     */
    public final void initApp()
    {
        SplashScreen loading = SplashScreen.getInstance();
	    // The splash screen is shown before the loader is queued, and the same screen is handed to
	    // the loader as its callback data.
	    ScreenManager.getInstance().showScreen(loading, -1);

        // AppLoader runs later on the EventQueue thread, not on the caller's thread.
        EventQueue.getInstance().enqueue(new AppLoader(), loading);
       
        MainCanvas.getInstance().setScreen(ScreenManager.getInstance());
    }
    

    
    // ----------------------
    // | LIFECYCLE METHODS  |
    // ----------------------
    
    
    /**
     * Called asynchronously to inform a Callback object that something has happened.
     * What and when is up to the implementer.
     * 
     * @param caller The object that calls the Callback.
     * @param data Data pointing to optional information.
     */
    public abstract void callBack(Object caller, Object data);

    
    /**
     * Current display.
     */
    private Display display;
    
    
    /**
     * Retrieves the handled Display on which the midlet runs.
     *
     * @return the midlets' Display on which the app is running.
     */
    public Display getDisplay()
    {
        return display;
    }
    
    
    /**
     * Pauses the app and notifies the MIDletContainer.
     *
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    protected final void pauseApp()
    {
        // The ticker is stopped before the container is told the MIDlet is paused.
        Ticker.getInstance().stop();    
        notifyPaused();
    }
    
    
    /**
     * Forces the platform to terminate the MIDlet.
     *
     * MIDlets should call this method to exit or shutdown.
     */
    public final void exitApp()
    {
        Ticker.getInstance().stop();
        
        try
        {
            // With true the unconditional check never throws; the catch exists for the declared
            // exception.
            destroyApp(true);
        }
        catch(MIDletStateChangeException mscexpt)
        {
            Log.errorWithCause(instance, "Unable to destroy app!", mscexpt);
        }
    }

    
    /**
     * Shutdowns the application.
     *
     * @param unconditional whether the midlet must be forced to stop or not
     * @throws javax.microedition.midlet.MIDletStateChangeException
     */
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        // A conditional destroy request is refused by throwing, so the MIDlet keeps running.
        if(unconditional == false)
        {
            throw new MIDletStateChangeException();
        }
        
        // Runs before the instance is cleared and before notifyDestroyed().
        AdBanner.getInstance().autoOpenIfReady();
        
        instance = null;
        
        notifyDestroyed();
    }
    

    /**
     * Calls the platform internal default handler for the given url;
     * and informs the MIDletContainer.
     * @param url the url to open
     */
    public final void requestPlatform(String url)
    {
        System.out.println("platformRequest: " + url);
        Ticker.getInstance().stop();
        
        try
        {
        	// Any failure is ignored: the MIDlet is destroyed below either way.
        	platformRequest(url);
        }
        catch(Throwable e)
        {
        	// we are close anyway
        }

        // This path skips destroyApp(), so the ad banner call there does not happen here.
        Display.getDisplay(this).setCurrent(null);
        
        instance = null;
        
        notifyDestroyed();
    }
}
