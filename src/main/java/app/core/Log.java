package app.core;

import app.ui.ConsoleScreen;
import com.babeldict.LogReporter;

/**
 * Simple logging facility.
 */
public class Log
{
    /**
     * Log level names.
     */
    private static final String[]   levels          = {"off", "error", "warning", "debug", "log"};
    
    private static int entryCount = 0;
    
    /**
     * If warning was made.
     */
    public static boolean warned = false;
    
    /**
     * If error was occured.
     */
    public static boolean errored = false;
    
    
    private Log()
    {}
    

    
    /**
     * Does the actual logging.
     * @param source the source of the message
     * @param level the message level
     * @param message the message
     */
    private static void logLine(String source, String level, String message)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(entryCount++);
        buffer.append(" | ");
        buffer.append(level);
        buffer.append(": ");
        buffer.append(source);
        buffer.append(": ");
        buffer.append(message);
        String s = buffer.toString();
        
        System.out.println(s);
        ConsoleScreen.getInstance().addLine(s);
        
        if(level == levels[1] || level == levels[2])
	        LogReporter.getInstance().report(level + " " + source + " " + message);
    }
    
    
    /**
     * Extracts the source from the given source object and gives it to the logger.
     *
     * @param source the log message source
     * @param level the log message level
     * @param message the message text
     */
    private static void logFrom(Object source, String level, String message)
    {
        String sourceName = describeObject(source);
        
        logLine(sourceName, level, message);
    }
    
    
    /**
     * Logs a warning.
     * @param source the log message source
     * @param warning the warning message
     */
    public static void warning(Object source, String warning)
    {
    	warned = true;
    	logFrom(source, levels[2], warning);
    }
    
    
    /**
     * Logs an warning including the exception cause.
     * @param source the error source
     * @param warning the warning details
     * @param cause the exception which caused the warning
     */
    public static void warningWithCause(Object source, String warning, Throwable cause)
    {
        warned = true;
        logFrom(source, levels[2], warning + " " + describeThrowable(cause));
        cause.printStackTrace();
    }

    
    /**
     * Reset to default.
     */
	public static void reset() {
		warned = false;
		errored = false;
	}
    
    
    /**
     * Logs an error.
     * @param source the log message source
     * @param error the error message
     */
    public static void error(Object source, String error)
    {
    	errored = true;
        logFrom(source, levels[1], error);
    }
    
    
    /**
     * Logs an error including the exception cause.
     * @param source the error source
     * @param error the error details
     * @param cause the exception which caused the error
     */
    public static void errorWithCause(Object source, String error, Throwable cause)
    {
        errored = true;
        logFrom(source, levels[1], error + " " + describeThrowable(cause));
        cause.printStackTrace();
    }

    
    /**
     * Returns a string describing the given throwable.
     */
    public static String describeThrowable(Throwable t)
    {
        if(t == null)
        {
            return "null";
        }
        if(t.getMessage() == null)
        {
            return describeObject(t);
        }
        else
        {
            return describeObject(t) + "\n" + t.getMessage();
        }
    }
    
    
    /**
     * Return a string describing the given object.
     */
    public static String describeObject(Object o)
    {
        if(o == null)
        {
            return "null";
        }
        if(o instanceof String)
        {
            return (String)o;
        }
        String fullName = o.getClass().getName();
        int pos = fullName.lastIndexOf('.');
        if(pos < 0)
        {
            return fullName;
        }
        else
        {
            return fullName.substring(pos + 1);
        }
    }
}
