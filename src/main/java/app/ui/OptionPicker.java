/*
 * A selectable row that shows the current option's image left of a boxed, centered label with
 * arrows at each end. previous, next and select move through the options, wrapping at either end.
 * Every select call notifies the CommandItem listener through onItemChanged, except the first one
 * made from the constructor. options must be non-empty and images must have an entry for every
 * option index.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A styled list item that lets the user cycle between a set of options.
 */
public final class OptionPicker extends Item {

    /**
     * The box is 24 pixels narrower than the scroll bar position, matching the text field box
     * width.
     */
    private static final int boxWidth = ListScreen.scrollBarX - 16 - 8;
    private static final Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final int rowHeight = labelFont.getHeight() + 4;

    private String label;
    private String[] options;

    private final Image[] images;
    private final CommandItem listener;

    private int index;

    public OptionPicker(Image[] images, String[] options, CommandItem listener) {
        // This runs before listener and images are assigned, so the initial select(0) sees a null
        // listener and notifies no one.
        setOptions(options);
        this.images = images;
        this.listener = listener;
    }

    public void setOptions(String[] options) {
        this.options = options;
        select(0);
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void previous() {
        select(index - 1);
    }

    public void next() {
        select(index + 1);
    }

    /**
     * Selects an option by index; negative values count from the end and
     * indexes past the end wrap around.
     */
    public void select(int index) {
        // Wrapping works for any index from -options.length upward, e.g. with 3 options -1 becomes
        // 2, and next() from 2 gives 3 % 3 = 0.
        if (index < 0)
            index = options.length + index;
        // An empty options array makes this a division by zero, throwing ArithmeticException.
        index %= options.length;
        this.index = index;
        setLabel(options[index]);

        if (listener != null)
            listener.onItemChanged(this);
    }

    // /////////////////////////////////////////////////////////////////////////////////////

    protected boolean isSelectable() {
        return true;
    }

    protected void paint(Graphics g, int x, int y, boolean highLight, boolean isIdle) {
        x += 4;

        // Image
        ScreenManager.setClipToScreen(g);
        // The image is centered vertically in the row and sits left of the box, which starts 4
        // pixels after it.
        int imageOffset = (rowHeight - images[index].getHeight()) / 2;
        g.drawImage(images[index], x, y + imageOffset, Graphics.TOP | Graphics.LEFT);
        x += images[index].getWidth() + 4;

        // Background color
        int color = 0xF3E1C3;
        if (highLight)
            color = 0xEEDDAA;

        // Table Row
        g.setColor(color);
        g.fillRect(x, y, boxWidth, rowHeight);

        // Label
        int labelOffset = (rowHeight - labelFont.getHeight()) / 2;

        // center
        int labelWidth = labelFont.stringWidth(label);
        // Centers the label, e.g. a 100-pixel box and a 60-pixel label give an offset of 20; a
        // label wider than the box gets a negative offset and starts left of it.
        int leftOffset = (boxWidth - labelWidth) / 2;

        // draw text
        g.setFont(labelFont);
        g.setColor(0);
        GraphicsUtil.drawTextAtBaseline(g, label, x + leftOffset, y + labelOffset);

        // draw box
        ScreenManager.setClipToScreen(g);
        g.setColor(0);
        g.drawRect(x, y, boxWidth, rowHeight);

        // draw arrows
        int arrow = 5, pad = (rowHeight - arrow * 2) / 2;
        // The right arrow points right (forward) and the left arrow points left, marking the two
        // directions the value can cycle.
        ScreenManager.drawArrow(g, x + boxWidth - arrow - pad, y + rowHeight / 2, arrow, false, true);
        ScreenManager.drawArrow(g, x + arrow + pad, y + rowHeight / 2, arrow, false, false);

        if (highLight) {
            g.setColor(0xFF9900);
            g.drawRect(x + 1, y + 1, boxWidth - 2, rowHeight - 2);

            // When highlighted, smaller arrows are drawn inside the first ones in orange, giving
            // each arrow a doubled outline that matches the orange inner border.
            arrow -= 1;
            pad = (rowHeight - arrow * 2) / 2;
            ScreenManager.drawArrow(g, x + boxWidth - arrow - pad, y + rowHeight / 2, arrow, false, true);
            ScreenManager.drawArrow(g, x + arrow + pad, y + rowHeight / 2, arrow, false, false);
        }
    }

    protected int getRowHeight() {
        return rowHeight;
    }

    // ///////////////////////////////////////////////////////////////////////////////

    public String toString() {
        return options[index];
    }
}
