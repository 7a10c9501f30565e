package app.core;

/**
 * Interface to be implemented by objects which want to be notified asynchronically.
 */
public interface Callback
{
    /**
     * Called asynchronously to inform a Callback object that something has happened.
     * What and when is up to the implementer.
     * 
     * @param caller The object that calls the Callback.
     * @param data Data pointing to optional information.
     */
    public void callBack(Object caller, Object data);
}
