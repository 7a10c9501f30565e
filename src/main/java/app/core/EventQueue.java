package app.core;

import java.util.Vector;

/**
 * A simple, mono-threaded, global event queue.
 */
public final class EventQueue implements Runnable
{
    private static final EventQueue instance = new EventQueue();
    private final Vector queue = new Vector();
    private Thread thread;
    
    
    public static EventQueue getInstance()
    {
        return instance;
    }
    
    
    private EventQueue()
    {}
    
    
    /**
     * Synchronized with the block at the end of run(), so at most one worker thread runs at a time
     * and an entry is never left without a thread to process it.
     */
    public synchronized void enqueue(Callback callback, Object parameter)
    {
        queue.addElement(new Object[] { callback, parameter });
        
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    
    /**
     * Processes the entries of the queue as long as there are elements remaining.
     * Catches every Throwable and logs an error without further propagating them.
     */
    public void run()
    {
        try
        {
            while(queue.isEmpty() == false)
            {
                // Entries are taken from the head, so callbacks run one after another in the order
                // they were enqueued, all on the worker thread.
                Object[] args = (Object[])queue.elementAt(0);
                queue.removeElementAt(0);
	            
                try
                {
                    ((Callback)args[0]).callBack(this, args[1]);
                }
                catch(Throwable t)
                {
                    // A failing callback is only logged; the loop goes on with the next entry.
                    Log.errorWithCause(this, "error in callBacker", t);
                }
            }
        }
        catch(Throwable t)
        {
        	Log.errorWithCause(this, "error in callBacker", t);    
        }
        finally
        {
            synchronized(this)
            {
                // Cleared under the lock so that the next enqueue() starts a fresh worker.
                thread = null;
                // an entry enqueued after the loop found the queue empty
                if(queue.isEmpty() == false)
                {
                    thread = new Thread(this);
                    thread.start();
                }
            }
        }
    }
}
