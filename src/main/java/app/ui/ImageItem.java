package app.ui;

import javax.microedition.lcdui.Image;

/**
 * A list screen that runs an action when fire is pressed.
 */
public class ImageItem extends ListScreen {

    public ImageItem (Image screenIcon, int headerLabelId) {
        super (screenIcon, headerLabelId);
    }

    protected void onKey(int key) {
        super.onKey(key);
        // fireHeld has just been set by super.onKey, so onActivate runs on the fire press itself.
        if (fireHeld)
            onActivate();
    }

    protected void onActivate () {
        // to be overridden
    }
}
