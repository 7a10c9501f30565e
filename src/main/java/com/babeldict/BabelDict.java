package com.babeldict;

import javax.microedition.lcdui.Image;

import app.core.MidletBase;
import app.core.StringTable;
import app.core.StringUtil;
import app.dictionary.RequestWorker;
import app.ui.ImageItem;
import app.ui.LabelItem;
import app.ui.PagedTextScreen;
import app.ui.Screen;
import app.ui.ScreenManager;

/**
 * The BabelDict MIDlet: looks up the translations of a word in online dictionaries.
 * Its screens and the request worker report back to its callBack.
 */
public final class BabelDict extends MidletBase
{
    /**
     * The word of the last search.
     */
    private String word;
    
    
    /**
     * Handles the soft keys of the screens and the answers of the worker.
     *
     * @param caller the screen or worker that calls
     * @param data the soft key icon, or the worker's answer
     */
    public void callBack(Object caller, Object data)
    {
        // The worker is recognised by identity first, since its data is the answer array, not a
        // soft key icon.
        if(caller == RequestWorker.getInstance())
        {
            showAnswer((Object[]) data);
        }
        else if(data == Icons.exitIcon)
        {
            exitApp();
        }
        else if(data == Icons.searchIcon)
        {
            SearchScreen main = SearchScreen.getInstance();
            word = main.getWord();
            // A search is enqueued as a version check with the source index, the word and the
            // target index in that order; the answer comes back here, with the worker as caller.
            RequestWorker.getInstance().enqueue(RequestWorker.OP_CHECK_VERSION,
                    new Object[] { new Integer(main.getSource()), word, new Integer(main.getTarget()) }, this);
        }
        else if(data == Icons.backIcon)
        {
            ScreenManager.getInstance().showScreen(SearchScreen.getInstance(), -1);
        }
    }
    
    
    /**
     * Shows the translations, the update notice or the error message.
     *
     * @param answer the status and the data of the worker
     */
    private void showAnswer(Object[] answer)
    {
        Screen screen;
        // Statuses are compared by identity, so the worker must hand back these very constant
        // objects.
        if(answer[0] == RequestWorker.STATUS_OK)
        {
            // The header is the searched word, added to the string table so that it has an id like
            // the fixed labels.
            ImageItem results = new ImageItem(Icons.searchIcon, StringTable.addString(word))
            {
                {
                    // The back overlay reports its icon to callBack, where backIcon returns to the
                    // search screen.
                    setLeftOverlay(Icons.backIcon);
                }
                
                protected void onOverlay(Image icon)
                {
                    callBack(this, icon);
                }
            };
            String[] translations = (String[]) answer[1];
            for(int i = 0; i < translations.length; i++)
            {
                results.addItem(new LabelItem(null, translations[i]));
            }
            screen = results;
        }
        else if(answer[0] == RequestWorker.STATUS_VERSION_UPDATE)
        {
            // The header is string 7 and the text is string 8, split at its line breaks.
            screen = new PagedTextScreen(null, 7, StringUtil.split(StringTable.getString(8), "\n"), Icons.backIcon, null, this);
        }
        else
        {
            // For any other status, answer[1] is the message text, shown under header string 6.
            screen = new PagedTextScreen(null, 6, StringUtil.split((String) answer[1], "\n"), Icons.backIcon, null, this);
        }
        ScreenManager.getInstance().showScreen(screen, -1);
    }
}
