package com.babeldict;

import app.core.Callback;
import app.dictionary.RequestWorker;

/**
 * Posts the error and warning lines of the log to the report service,
 * once the version service has answered.
 */
public final class LogReporter implements Callback
{
    private static final LogReporter instance = new LogReporter();
    
    private boolean enabled;
    private String version;
    /**
     * Counts reports enqueued but not yet answered; callBack takes one off for each report, sent
     * or failed.
     */
    private int pending;
    
    
    public static LogReporter getInstance()
    {
        return instance;
    }
    
    
    private LogReporter()
    {}
    
    
    public void enable()
    {
        enabled = true;
    }
    
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    
    /**
     * Posts the line with the version. Lines logged while the worker sends
     * a report are dropped, so that a failing report service sets off no reports about it.
     *
     * @param line the log line
     */
    public void report(String line)
    {
        RequestWorker worker = RequestWorker.getInstance();
        // Nothing is posted before enable(). A line is dropped only while a report is pending and
        // the worker is busy posting.
        if(!enabled || (pending > 0 && worker.getCurrentOperation() == RequestWorker.OP_POST_QUERY))
        {
            return;
        }
        // Raised before enqueueing, so a line logged during this very post already finds a report
        // pending.
        pending++;
        // Before setVersion, the line is prefixed with "null".
        worker.enqueue(RequestWorker.OP_POST_QUERY, version + "\n" + line, this);
    }
    
    
    /**
     * Called by the worker once a report is sent or failed.
     */
    public void callBack(Object caller, Object data)
    {
        pending--;
    }
}
