package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A collection of static GUI helper routines encapsulating complex MIDP idioms.
 */
public final class GraphicsUtil {

    private static int clipRight, clipBottom;

    private GraphicsUtil() {
    }

    /**
     * Draws a bounding box with a fill and outline
     * 
     * @param g
     *            graphics context
     * @param x
     *            left edge
     * @param y
     *            top edge
     * @param width
     *            extents
     * @param height
     *            extents
     * @param fill
     *            color to fill box with
     */
    public static void drawBox(Graphics g, int x, int y, int width, int height, int fill) {

        // bound the region
        g.setClip(x, y, width + 1, height + 1);
        clipRight = x + width;
        clipBottom = y + height;

        // fill and border
        g.setColor(fill);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x, y, width - 1, height - 1);

        // clean up
        ScreenManager.setClipToScreen(g);

    }

    /**
     * Draws a bounding box with an orange fill and outline
     * 
     * @param g
     *            graphics context
     * @param x
     *            left edge
     * @param y
     *            top edge
     * @param width
     *            extents
     * @param height
     *            extents
     */
    public static void drawHighlightBox(Graphics g, int x, int y, int width, int height) {
        drawBox(g, x, y, width, height, 0xFF9900);
    }

    /*
     * Draws a String so that its top lies at the given vertical offset
     * 
     * @param g Graphics context
     * 
     * @param label The label to render
     * 
     * @param x Left edge
     * 
     * @param y Vertical offset normalized to the top of the text characters
     */
    public static void drawTextAtBaseline(Graphics g, String label, int x, int y) {
        g.drawString(label, x, y + g.getFont().getBaselinePosition(), Graphics.LEFT | Graphics.BASELINE);
    }
}
