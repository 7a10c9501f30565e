/*
 * Builds the main search screen from two language pickers around a word field, restoring each
 * picker's index from the record store at construction and saving it again whenever that picker
 * changes. Key presses step a focused picker backward or forward, and the soft-key overlays are
 * forwarded to the MIDlet, which can read the chosen source, word and target through the getters.
 * The single instance is created when the class loads.
 */
package com.babeldict;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import app.core.MidletBase;
import app.core.StringUtil;
import app.dictionary.Translator;
import app.records.RecordStoreManager;
import app.ui.CommandItem;
import app.ui.Item;
import app.ui.OptionPicker;
import app.ui.TextFieldItem;

/**
 * The main screen: the source language, the word and the target language.
 * The chosen languages are saved when they change and restored at the next start.
 */
public final class SearchScreen extends CommandItem
{
    private static final SearchScreen instance = new SearchScreen();
    
    private final OptionPicker source;
    private final TextFieldItem word;
    private final OptionPicker target;
    
    
    public static SearchScreen getInstance()
    {
        return instance;
    }
    
    
    private SearchScreen()
    {
        super(Icons.searchIcon, 10);
        
        // Both pickers get this same array, with one language icon per entry of
        // Translator.LANGUAGES.
        Image[] icons = new Image[Translator.LANGUAGES.length];
        for(int i = 0; i < icons.length; i++)
        {
            icons[i] = Icons.languageIcon;
        }
        source = new OptionPicker(icons, Translator.LANGUAGES, this);
        word = new TextFieldItem(Icons.wordIcon, 4, "", 64, TextField.ANY, this);
        target = new OptionPicker(icons, Translator.LANGUAGES, this);
        addItem(source);
        addItem(word);
        addItem(target);
        
        // Falls back to index 3 for the source and 6 for the target when nothing is stored or the
        // stored text isn't a number.
        source.select(loadLanguage("source", 3));
        target.select(loadLanguage("target", 6));
        
        setLeftOverlay(Icons.exitIcon);
        setRightOverlay(Icons.searchIcon);
    }
    
    
    private int loadLanguage(String storeID, int defaultIndex)
    {
        String index = RecordStoreManager.getInstance().loadOrDefault(storeID, Integer.toString(defaultIndex));
        // A stored "2" gives 2, while unparsable text gives defaultIndex.
        return StringUtil.parseIntOrDefault(index, defaultIndex, false);
    }
    
    
    /**
     * Saves a language when its picker changes.
     */
    protected void onItemChanged(Item item)
    {
        if(item == source || item == target)
        {
            // These keys must match the ones the constructor passes to loadLanguage, or a saved
            // choice would never be restored.
            String storeID = (item == source) ? "source" : "target";
            RecordStoreManager.getInstance().saveString(storeID, Integer.toString(((OptionPicker) item).getIndex()));
        }
    }
    
    
    /**
     * LEFT and RIGHT step through the options of a focused picker.
     */
    protected void setKeyState(int keyCode, int action, boolean isPressed)
    {
        // The superclass handles the key first; a focused picker then steps only on a press while
        // the matching held flag is set.
        super.setKeyState(keyCode, action, isPressed);
        
        Item item = focusedItem();
        if(isPressed && item instanceof OptionPicker)
        {
            if(action == Canvas.LEFT && leftHeld)
            {
                ((OptionPicker) item).previous();
            }
            else if(action == Canvas.RIGHT && rightHeld)
            {
                ((OptionPicker) item).next();
            }
        }
    }
    
    
    /**
     * Hands the soft keys to the MIDlet.
     */
    protected void onOverlay(Image icon)
    {
        // The icon passed on is exitIcon or searchIcon, as set in the constructor, which lets the
        // MIDlet tell the two soft keys apart.
        MidletBase.getInstance().callBack(this, icon);
    }
    
    
    public int getSource()
    {
        return source.getIndex();
    }
    
    
    public String getWord()
    {
        return word.getValue();
    }
    
    
    public int getTarget()
    {
        return target.getIndex();
    }
}
