package com.babeldict;

import app.core.MidletBase;

/**
 * The BabelDict MIDlet: looks up the translations of a word in online dictionaries.
 * Its screens and the request worker report back to its callBack.
 */
public final class BabelDict extends MidletBase
{
    /**
     * Handles the soft keys of the screens.
     *
     * @param data the screen or worker that calls
     * @param caller the soft key icon
     */
    public void callBack(Object data, Object caller)
    {
        if(caller == Icons.exitIcon)
        {
            exitApp();
        }
    }
}
