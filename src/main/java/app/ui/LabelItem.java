/*
 * A selectable list row that draws an optional icon and a ScrollingLabel into one static
 * off-screen image shared by every LabelItem, then copies that image to the target context at (x,
 * y). Because the buffer is shared, each paint clears and redraws the whole row before copying it.
 * The row height is the small proportional font height plus 4.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list item that shows an optional icon and a single line of scrolling text.
 */
public final class LabelItem extends Item {

    private static final Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final int width = ListScreen.scrollBarX - 2;
    private static final int height = labelFont.getHeight() + 4;

    /**
     * Allocated once at class load and reused by all rows, so paint must fully redraw it on every
     * call.
     */
    private final static Image buffer = Image.createImage(width, height);
    private final static Graphics bufferGraphics = buffer.getGraphics();

    private final Image icon;
    private final ScrollingLabel text;

    public LabelItem(Image icon, String text) {
        this.icon = icon;
        // The label gets 24 pixels less than the row width, leaving room for the left padding and
        // the icon.
        this.text = new ScrollingLabel(text, labelFont, width - 8 - 16);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // table item overrides
    // ////////////////////////////////////////////////////////////////////////////

    protected boolean isSelectable() {
        return true;
    }

    protected void paint(Graphics g, int x, int y, boolean isFocused, boolean isIdle) {

        // the row is drawn into an off-screen buffer first
        Graphics bg = bufferGraphics;
        // The buffer may still carry a clip from a previous row; resetting it lets the clear below
        // reach the whole image.
        ScreenManager.setClipToScreen(bg);

        // Clear buffer
        bg.setColor(0xF3E1C3);
        int left = 0;
        int top = 0;
        bg.fillRect(left, top, width, height);

        // Table background
        if (isFocused) {
            // drawBox fills the row and outlines it in black, starting one pixel in from the left
            // edge.
            GraphicsUtil.drawBox(bg, left + 1, top, width - 1, getRowHeight(), 0xEEDDAA);
        }

        left += 4;

        if (icon != null) {
            // drawBox leaves the buffer clipped to the screen size; the reset is repeated before
            // the icon so its draw is not cut off.
            ScreenManager.setClipToScreen(bg);
            // Centers the icon vertically, e.g. a 20-pixel row and a 16-pixel icon give an offset
            // of 2.
            int pad = top + (getRowHeight() - icon.getHeight()) / 2;
            bg.drawImage(icon, left, pad, Graphics.TOP | Graphics.LEFT);
            left += icon.getWidth() + 4;
        }

        // Label
        int pad = top + (getRowHeight() - labelFont.getHeight()) / 2;

        // draw combined text
        bg.setFont(labelFont);
        bg.setColor(0);
        text.paint(bg, left, pad, isFocused);

        // Direct draw
        g.drawImage(buffer, x, y, Graphics.TOP | Graphics.LEFT);
    }

    protected int getRowHeight() {
        return height;
    }

    public String getText () {
        return text.getText();
    }
}
