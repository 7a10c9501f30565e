/*
 * Abstract base for full-screen views driven by ScreenManager. paintFrame draws the background, a
 * title bar with string 0 centered, and a header bar with an optional icon and the headerLabelId
 * string. It then calls paintBody for the content and draws the soft-key overlay icons in the
 * bottom corners. Key presses and releases update five held flags through game actions; subclasses
 * read these in run(), the task ScreenManager gives the Ticker. Show and hide clear the flags so a
 * key held across a screen switch does not stay set.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.babeldict.Icons;
import app.core.StringTable;

public abstract class Screen implements Runnable {

    // Input
    protected boolean upHeld, leftHeld, downHeld, rightHeld, fireHeld;

    protected final void resetKeys() {
        upHeld = leftHeld = downHeld = rightHeld = fireHeld = false;
    }

    // typeface for the title and header bars
    private static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /* Constants */
    protected static final int PADDING = 4;
    private static final int contentWidth = ScreenManager.screenWidth - PADDING;

    /**
     * The soft key bar height is taken from the back icon, so Icons must be loaded before this
     * class initializes.
     */
    protected static final int softKeyBarHeight = Icons.backIcon.getHeight();
    protected static final int contentHeight = ScreenManager.screenHeight - softKeyBarHeight;
    private static final int softKeyY = ScreenManager.screenHeight - PADDING;

    private static final int titleBarHeight = titleFont.getHeight() + PADDING;
    public static final int ROW_HEIGHT = titleFont.getHeight() + PADDING;

    /**
     * Title bar plus header bar; both use the bold title font height plus PADDING.
     */
    protected static final int headerHeight = titleBarHeight + ROW_HEIGHT;
    protected static final int bodyHeight = ScreenManager.screenHeight - headerHeight - softKeyBarHeight;

    private Image icon;
    private int headerLabelId;

    /* Soft key overlays */
    private Image leftOverlay = null, rightOverlay = null;

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setHeaderLabelId(int labelId) {
        this.headerLabelId = labelId;
    }

    /**
     * xOffset lets ScreenManager paint two screens side by side while one slides over the other.
     */
    protected final void paintFrame(Graphics g, int xOffset) {

        g.setColor(0xF3E1C3);
        g.fillRect(xOffset, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);

        // Screen header
        int yOffset = 0;
        GraphicsUtil.drawHighlightBox(g, xOffset, yOffset, ScreenManager.screenWidth, ROW_HEIGHT);

        // Title
        String title = StringTable.getString(0);
        g.setFont(titleFont);
        g.setColor(0xFFFFFF); // Title bar
        int tx = titleFont.stringWidth(title);
        // A title wider than the screen gets a negative offset, clamped to 0 so its start stays
        // visible.
        tx = (ScreenManager.screenWidth - tx) / 2;
        if (tx < 0)
            tx = 0;
        GraphicsUtil.drawTextAtBaseline(g, title, xOffset + tx, yOffset + (titleBarHeight - titleFont.getHeight()) / 2);

        // Headerbar, overlapping the bottom edge of the title bar
        yOffset += titleBarHeight - 1;
        GraphicsUtil.drawBox(g, xOffset, yOffset, ScreenManager.screenWidth, ROW_HEIGHT, 0xF9BD61);

        String hTitle = StringTable.getString(headerLabelId);
        int hx = PADDING;

        // Draw icon

        if (icon != null) {
            int iconOffset = (ROW_HEIGHT - icon.getHeight()) / 2;
            g.drawImage(icon, hx, yOffset + iconOffset, Graphics.TOP | Graphics.LEFT);
            hx += icon.getWidth() + PADDING;
        }

        // Draw text
        if (headerLabelId != -1) {
            int labelOffset = (ROW_HEIGHT - titleFont.getHeight()) / 2;
            g.setFont(titleFont);
            g.setColor(0); // Header text
            GraphicsUtil.drawTextAtBaseline(g, hTitle, hx, yOffset + labelOffset);

            ScreenManager.setClipToScreen(g);

            // When headerLabelId is -1 no header text is drawn and yOffset stays at the header
            // bar's top, so the body starts there.
            yOffset += ROW_HEIGHT + PADDING;

        }

        // content screen
        paintBody(g, xOffset, yOffset);
        // The body may leave its own clip set; resetting it keeps the overlay icons from being cut
        // off.
        ScreenManager.setClipToScreen(g);

        if (leftOverlay != null)
            g.drawImage(leftOverlay, xOffset + PADDING, ScreenManager.screenHeight - PADDING, Graphics.LEFT | Graphics.BOTTOM);
        if (rightOverlay != null)
            g.drawImage(rightOverlay, xOffset + ScreenManager.screenWidth - PADDING, ScreenManager.screenHeight - PADDING, Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Renders the content area under the title bar. Base class version is
     * blank.
     * 
     * @param g
     *            Context to draw on
     * @param xOffset
     *            left edge of the screen
     * @param yOffset
     *            top of the content area
     */
    public void paintBody(Graphics g, int xOffset, int yOffset) {
    }

    // ///////////////////////////////// Event Handling //////////////////////////////////////////////

    protected void onKey(int keyCode) {

        int action = ScreenManager.getInstance().getGameAction(keyCode);

        // Presses and releases share setKeyState, so each release clears exactly the flag its
        // press set.
        setKeyState(keyCode, action, true);

    }

    protected final void onKeyReleased(int keyCode) {

        int action = ScreenManager.getInstance().getGameAction(keyCode);

        setKeyState(keyCode, action, false);

    }

    /**
     * Sets at most one flag per event; a key with no matching action, including the
     * Integer.MIN_VALUE that ScreenManager returns on a failed lookup, changes nothing. Number
     * keys 2, 4, 5, 6 and 8 never set a flag even when the device maps them to a direction or
     * fire, which keeps them free for other handling such as CommandItem's text entry.
     */
    protected void setKeyState(int keyCode, int action, boolean isPressed) {
        // number keys that map to a game action do not count as directions
        if (action == Canvas.LEFT && keyCode != Canvas.KEY_NUM4)
            leftHeld = isPressed;
        else if (action == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)
            rightHeld = isPressed;
        else if (action == Canvas.UP && keyCode != Canvas.KEY_NUM2)
            upHeld = isPressed;
        else if (action == Canvas.DOWN && keyCode != Canvas.KEY_NUM8)
            downHeld = isPressed;
        else if (action == Canvas.FIRE && keyCode != Canvas.KEY_NUM5)
            fireHeld = isPressed;
    }

    /**
     * Repaints the screen.
     */
    public void run() {
        // repaint goes through ScreenManager.repaintNow, which also calls serviceRepaints, so the
        // frame is painted before run returns.
        repaint();
    }

    /**
     * Receives the overlay image of the soft key that was pressed; ConsoleScreen, for one, tells
     * its actions apart by comparing it with known icons.
     */
    protected void onOverlay(Image icon) {
        // to be overridden
    }

    protected final Image getLeftOverlay() {
        return leftOverlay;
    }

    protected final void setLeftOverlay(Image leftOverlay) {
        this.leftOverlay = leftOverlay;
    }

    protected final Image getRightOverlay() {
        return rightOverlay;
    }

    protected void setRightOverlay(Image rightOverlay) {
        this.rightOverlay = rightOverlay;
    }

    protected final void repaint() {
        ScreenManager.getInstance().repaintNow();
    }

    /**
     * Indirect show callback.
     */
    public void onShow() {
        // Clearing on show and hide keeps a direction held on one screen from acting on the next.
        resetKeys();
    }

    /**
     * Indirect hide callback.
     */
    public void onHide() {
        resetKeys();
    }

}
