/*
 * A list screen that opens the edit screen of a focused, editable TextFieldItem. Number keys, a
 * LEFT game action or key code -8 open it straight away; otherwise a held fire flag, recorded by
 * the base class, opens it through openEditor. onItemChanged is the hook that items such as
 * OptionPicker call after their value changes.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class CommandItem extends ListScreen {

    public CommandItem (Image screenIcon, int headerLabelId) {
        super (screenIcon, headerLabelId);
    }

    protected final void onKey(int keyCode) {
        // The base call runs first so that fireHeld reflects this press before it is tested below.
        super.onKey(keyCode);

        int action = ScreenManager.getInstance().getGameAction(keyCode);
        // number keys, left and the clear key (-8) open the editor of a focused text field
        if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || action == Canvas.LEFT || keyCode == -8) {
            Item item = focusedItem();
            if (item != null && item instanceof TextFieldItem) {
                try {
                    TextFieldItem input = (TextFieldItem) item;
                    if (input.isEditable()) {
                        EditScreen box = input.openEditor();
                        ScreenManager.getInstance().showDisplayable(box);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any key that matched above ends here, even with no text field focused, so it never
            // reaches the fire check.
            return;
        }

        if (fireHeld)
            openEditor(focusedItem());
    }

    // ///////////////////////////////////// Input ///////////////////////////////////////////

    protected final void openEditor(Item item) {
        if (item instanceof TextFieldItem) {
            try {
                TextFieldItem input = (TextFieldItem) item;
                if (input.isEditable()) {
                    EditScreen box = input.openEditor();
                    ScreenManager.getInstance().showDisplayable(box);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after an item's value has changed; subclasses override it to
     * react to the change.
     */
    protected void onItemChanged(Item item) {
        // to be overridden
    }
}
