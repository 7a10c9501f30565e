/*
 * A selectable row that shows an icon and a box holding the field's value, masked with '*' when
 * the PASSWORD flag is set and cut to fit the box. displayText is recomputed only in setValue, so
 * the value must change through it. openEditor creates one EditScreen per item on first use and
 * reopens it with this item as its Callback. When extra equals string 1, callBack stores the
 * trimmed, lower-cased text; in every case it then returns to the owning CommandItem. The cursor
 * blinks by Ticker time while the row is focused.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import app.core.Callback;
import app.core.Log;
import app.core.StringTable;
import app.core.Ticker;

/**
 * A styled list item that displays a single line of editable text.
 */
public final class TextFieldItem extends Item implements Callback {

    private static final int boxWidth = ListScreen.scrollBarX - 16 - 8;
    private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final int rowHeight = font.getHeight() + 4;

    /**
     * flags is assigned before setValue because computeDisplayText reads it; startupString must
     * not be null, since its length is taken.
     */
    public TextFieldItem(Image icon, int titleId, String startupString, int maxSize, int flags, CommandItem listener) {
        this.icon = icon;
        this.titleId = titleId;
        this.flags = flags;
        setValue(startupString);
        this.maxLength = maxSize;
        this.screen = listener;
    }

    private String value;
    private String displayText;
    private final int flags;
    private final int titleId;
    private final int maxLength;
    private final CommandItem screen;
    private final Image icon;
    private boolean editable = true;

    private EditScreen textBox;

    public boolean isEditable() {
        return editable;
    }

    public EditScreen openEditor() {
        if (!editable) {
            Log.warning(this, "uneditable");
            return null;
        }

        // Created on first use and reused, so later edits of this field open the same EditScreen.
        if (textBox == null)
            textBox = new EditScreen();

        textBox.open(titleId, value, maxLength, flags, this);
        try {
            // A failure here is printed and the editor is still returned to the caller.
            textBox.setString(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textBox;
    }

    private String computeDisplayText() {
        String computed = value;

        // Mask the text of password fields
        if ((flags & TextField.PASSWORD) == TextField.PASSWORD) {
            // The mask has one '*' per character, so the width check below measures the masked
            // text, not the real one.
            char[] masked = new char[value.length()];
            for (int a = 0; a < masked.length; a++)
                masked[a] = '*';
            computed = new String(masked);
        }

        // Truncate string to fit box width.
        int b = 0;
        // b ends at the count of leading characters that fit in boxWidth - 4, e.g. if 10
        // characters fit and 11 do not, b is 10; text that fits whole keeps its full length.
        for (b = 0; b < computed.length(); b++) {
            if (font.stringWidth(computed.substring(0, b + 1)) > boxWidth - 4) {
                break;
            }
        }

        return computed.substring(0, b);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // table item overrides
    // ////////////////////////////////////////////////////////////////////////////

    protected boolean isSelectable() {
        return true;
    }

    protected void paint(Graphics g, int x, int y, boolean isFocused, boolean isIdle) {
        ScreenManager.setClipToScreen(g);
        x += 4;

        // Row dimensions
        int pad = (rowHeight - icon.getHeight()) / 2;
        // icon must not be null, since its height and width are used without a check.
        g.drawImage(icon, x, y + pad, Graphics.TOP | Graphics.LEFT);
        x += icon.getWidth() + 4;

        // Background color
        int color = 0xF3E1C3;
        // A field that cannot be edited stays grey even when focused.
        if (!editable)
            color = 0xAAAAAA;
        else if (isFocused)
            color = 0xEEDDAA;

        // Table Row
        g.setColor(color);
        g.fillRect(x, y, boxWidth, rowHeight);
        g.setColor(0);
        g.drawRect(x, y, boxWidth, rowHeight);

        // Highlight border
        if (isFocused) {
            g.setColor(0xFF9900);
            g.drawRect(x + 1, y + 1, boxWidth - 2, rowHeight - 2);
        }

        int textOffset = 4;

        // draw text
        x += textOffset;
        pad = (rowHeight - font.getHeight()) / 2;
        g.setFont(font);
        g.setColor(0);
        GraphicsUtil.drawTextAtBaseline(g, displayText, x, y + pad);
        // The text width places the cursor bar right after the last displayed character.
        int width = font.stringWidth(displayText);

        // draw cursor bar
        if (editable && isFocused && shouldShowCursor()) {
            x += width;
            g.setColor(0);
            ScreenManager.setClipToScreen(g);
            g.drawLine(x, y + pad + 2, x, y + pad + font.getHeight() - 3);
        }

    }

    private boolean cursorVisible;
    private long lastBlinkTime;

    private boolean shouldShowCursor() {
        // Toggles at most once per call, once more than 200 ms of ticker time have passed since
        // the last toggle, e.g. paints at 0, 100 and 250 ms toggle at 0 and 250. The blink only
        // advances when a focused, editable row is painted.
        if (Ticker.lastTickTime - lastBlinkTime > 200L) {
            lastBlinkTime = Ticker.lastTickTime;
            cursorVisible = !cursorVisible;
        }
        return cursorVisible;
    }

    protected int getRowHeight() {
        return rowHeight;
    }

    // ///////////////////////////////////////////////////////////////////////////////

    public String toString() {
        return value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
        this.displayText = computeDisplayText();
    }

    // ///////////////////////////////////// Callback //////////////////////////////////////////////

    public void callBack(Object source, Object extra) {
        // Any other extra, such as another command label, leaves the value unchanged; extra must
        // not be null.
        if (extra.equals(StringTable.getString(1))) {
            // apply the edited text
            setValue(textBox.getString().trim().toLowerCase());
        }
        // -1 shows the list screen at once, without a slide.
        ScreenManager.getInstance().showScreen(screen, -1);
    }

}
