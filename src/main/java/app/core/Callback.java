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
     * @param data Data pointing to optional information.
     * @param caller Data describing who called the Callback and why.
     */
    public void callBack(Object data, Object caller);
}
