package app.core;

/**
 * Activity ticker, repeatedly calls the active task.
 * Implemented as singleton.
 * 
 * Execution interval is 100ms for the run method called.
 */
public final class Ticker implements Runnable
{
    private static final Ticker instance = new Ticker();
    
    /**
     * Volatile because run() compares it on every tick; stop() or a newer thread makes the old
     * loop end.
     */
    private volatile Thread thread;
    private static volatile Runnable task;
    public static long lastTickTime = 0;
    
    /**
     * Keeps the last non-null task, because stop() clears task and restartTask() must resume it.
     */
    private Runnable pendingTask;
    
    /**
     * Returns the ticker instance.
     */
    public static Ticker getInstance()
    {
        return instance;
    }
    

    /**
     * Forbids the instanciation of this class from the outside.
     */
    private Ticker()
    {}
    
    
    /**
     * Defines a new active task.
     * The given task is called regularly. If a task is already active,
     * it is replaced immediately. If no task is already active, a new
     * ticker is started.
     */
    public void setTask(Runnable task)
    {
        // Returning early here is why restartTask() only works after stop() has set task to null.
        if(Ticker.task == task)
        {
            return;
        }
        
        Ticker.task = task;
        
        if(task != null)
        {
          pendingTask = task;
        }
        
        // Only one thread is started; a running thread picks up the new task on its next tick.
        if(thread == null)
        {
            thread = new Thread(instance);
            thread.start();
        }
    }
    
    /**
     * Restarts the stored task.
     */
    public void restartTask()
    {
    	setTask(pendingTask);
    }
    
    
    /*
     * Called by the internal thread.
     */
    public void run()
    {
        // ends once stop() or a newer ticker thread has replaced this one
        while(thread == Thread.currentThread())
        {
            Thread.yield();
            
            lastTickTime = System.currentTimeMillis();
            
            if(task != null)
            {
                // The task runs on the ticker thread; a slow task delays the next tick.
                task.run();
            }
            
            // Keeps a 100 ms period: a task taking 30 ms leaves 70 ms of sleep; one taking over 99
            // ms still sleeps 1 ms.
            long sleepRest = 100 - (System.currentTimeMillis() - lastTickTime);
            if(sleepRest < 1)
            {
                sleepRest = 1;
            }
            Thread.yield();
            
            try {
                Thread.sleep(sleepRest);
            } catch(InterruptedException exp) {
                Log.warning(this, "Interrupted");
                return; // terminate the ticker thread
            }
        }
    }    
    
    
    /**
     * Just for comfortance - don't feel like a java.lang.InterruptedException exception.
     * @param millisecs Milli seconds to sleep
     */
    public static void sleep( long millisecs )
    {
        try {
			Thread.sleep( millisecs );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /*
     * Immediately stops all ticker activy.
     * Do not call from within a task.
     */
    protected void stop()
    {
        task = null;
        thread = null;
    }
}
