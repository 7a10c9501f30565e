/*
 * Singleton that owns the Display and handles painting and keys for the main canvas. showScreen
 * makes a Screen current, with an optional slide, hands it to the Ticker and puts MainCanvas on
 * the display in full-screen mode. showDisplayable shows any other Displayable and clears the
 * ticker task. Screens sit in two slots: the left one is current when slideOffset is 0, the right
 * one otherwise. While slideOffset differs from targetOffset, paint draws both screens and steps
 * the offset each frame, and key events are ignored. Shared clip and arrow helpers are also kept
 * here.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.core.Log;
import app.core.StringUtil;
import app.core.Ticker;

public final class ScreenManager implements MenuListener {

    /**
     * Must stay declared before the size fields below: they read canvas sizes from this instance,
     * whose field initializers copy MainCanvas.width and height, so those must be set before this
     * class loads.
     */
    private static final ScreenManager instance = new ScreenManager();

    public static ScreenManager getInstance() {
        return instance;
    }

    public static final int screenWidth = instance.getCanvasWidth();
    public static final int halfWidth = screenWidth / 2;
    public static final int screenHeight = instance.getCanvasHeight();
    public static final int halfHeight = screenHeight / 2;
    /**
     * Declared after screenWidth, which computeSizeClass reads during static initialization.
     */
    public static final int sizeClass = computeSizeClass();
    public static final int bottomEdge = screenHeight - 1;

    // rough size class (0 to 3) derived from the screen width
    private static final int computeSizeClass() {
        // E.g. a width of 200 gives class 1, and 240 gives class 2.
        if (screenWidth < 176)
            return 0;
        else if (screenWidth < 240)
            return 1;
        else if (screenWidth < 352)
            return 2;
        else
            return 3;
    }

    private ScreenManager() {
    }

    private final int canvasWidth = MainCanvas.width;
    private final int canvasHeight = MainCanvas.height;

    private int getCanvasWidth() {
        return canvasWidth;
    }

    private int getCanvasHeight() {
        return canvasHeight;
    }

    // ////////////////////////////////// Screen Manager ///////////////////////////////

    private Display display;

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void showDisplayable(Displayable displayable) {
        if (displayable == null) {
            Log.warning(this, "showDisplayable(null)");
            return;
        }
        // Clearing the task keeps the last Screen's run() from driving canvas repaints while
        // another Displayable is shown.
        Ticker.getInstance().setTask(null);
        display.setCurrent(displayable);
    }

    public void showScreen(Screen screen, int transition) {
        if (screen == null) {
            Log.warning(this, "showScreen(null)");
            return;
        }
        // The slots are switched before the screen becomes the ticker task, so the first tick
        // already paints the new state.
        switchScreen(screen, transition);
        Ticker.getInstance().setTask(screen);
        // The canvas is only set again when something else is showing, so screen-to-screen
        // switches leave the display untouched.
        if (display.getCurrent() != MainCanvas.getInstance()) {
            MainCanvas.getInstance().setFullScreenMode(true);
            display.setCurrent(MainCanvas.getInstance());
        }
    }

    private int slideOffset;
    private int targetOffset;
    private Screen leftScreen;
    private Screen rightScreen;

    public void paint(Graphics g) {
        setClipToScreen(g);
        g.setColor(0xF3E1C3);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (slideOffset != targetOffset) {

            // left
            if (leftScreen != null) {
                leftScreen.paintFrame(g, slideOffset);
                // line separator segment
                setClipToScreen(g);
                g.setColor(0);
                // A one-pixel black line marks the left screen's right edge, the seam between the
                // two sliding screens.
                g.drawLine(slideOffset + screenWidth - 1, 0, slideOffset + screenWidth - 1, screenHeight);
            }
            else {
                g.setColor(0xF3E1C3);
                g.fillRect(slideOffset, 0, screenWidth, screenHeight);
            }

            // right
            if (rightScreen != null) {
                rightScreen.paintFrame(g, slideOffset + screenWidth);
            }
            else {
                g.setColor(0xF3E1C3);
                g.fillRect(slideOffset + screenWidth, 0, screenWidth, screenHeight);
            }

            // slide
            slideOffset = StringUtil.stepToward(slideOffset, targetOffset);

            // clean-up at last frame
            if (slideOffset == targetOffset) {

                // hide inactive screens
                if (slideOffset == 0) {
                    if (rightScreen != null)
                        rightScreen.onHide();
                }
                else {
                    if (leftScreen != null)
                        leftScreen.onHide();
                }
            }
        }
        else {
            // When idle only the current slot is drawn, at x 0.
            if (slideOffset == 0)
                leftScreen.paintFrame(g, 0);
            else
                rightScreen.paintFrame(g, 0);
        }
    }

    protected boolean isIdle() {
        return slideOffset == targetOffset;
    }

    public void onKey(int keyCode) {
        // Keys are dropped while a slide is running, so screens only get input once they are fully
        // in place.
        if (slideOffset != targetOffset)
            return;

        Screen screen = currentScreen();

        // '#' opens the console over any screen; handling then goes on with the screen captured
        // above, so that screen still gets the key below.
        if (keyCode == Canvas.KEY_POUND) {
            ConsoleScreen.getInstance().show(screen);
        }

        // check SOFT BUTTONS
        Image overlay = null;
        if (keyCode == SoftKeys.LEFT_KEY)
            overlay = screen.getLeftOverlay();
        else if (keyCode == SoftKeys.RIGHT_KEY)
            overlay = screen.getRightOverlay();
        // A soft key only becomes an overlay event when the screen has an icon on that side;
        // otherwise it goes to the screen like any other key.
        if (overlay != null)
            onImage(overlay);
        else
            screen.onKey(keyCode);
    }

    public void onKeyReleased(int keyCode) {
        if (slideOffset == targetOffset)
            currentScreen().onKeyReleased(keyCode);
    }

    public void onImage(Image image) {
        if (slideOffset == targetOffset)
            currentScreen().onOverlay(image);
    }

    protected void repaintNow() {
        MainCanvas.getInstance().repaint();
        MainCanvas.getInstance().serviceRepaints();
    }

    // ////////////////////////////////// Game actions ///////////////////////////

    public int getGameAction(int keyCode) {
        int gameAction;
        try {
            // Canvas.getGameAction can throw for key codes it does not know; Integer.MIN_VALUE
            // matches no game action, so setKeyState ignores the key.
            gameAction = MainCanvas.getInstance().getGameAction(keyCode);
        } catch (Exception e) { // some GameAction mappings may throw an
            gameAction = Integer.MIN_VALUE; // exception
        }
        return gameAction;
    }

    // /////////////////////////////////// PUBLIC API ////////////////////////////////////

    private void switchScreen(Screen newScreen, int transition) {
        if (newScreen == null) {
            return;
        }

        // ignore redundant calls
        Screen oldScreen = currentScreen();
        if (oldScreen == newScreen) {
            return;
        }

        // The new screen is told it is shown before any slot changes, and also on the immediate
        // path.
        newScreen.onShow();

        // 0 slides the new screen in from the left, 1 from the right, any
        // other value shows it at once
        switch (transition) {
            // Case 0 puts the new screen on the left and starts at -screenWidth, where the old
            // right screen fills the view; moving to 0 slides the new screen in from the left.
            // With no old screen the slide is skipped.
            case 0:
                rightScreen = oldScreen;
                leftScreen = newScreen;
                targetOffset = 0;
                if (oldScreen == null)
                    slideOffset = targetOffset;
                else
                    slideOffset = -screenWidth;
                break;
            // Case 1 puts the new screen on the right and moves from 0 to -screenWidth, so it
            // enters from the right while the old one leaves to the left.
            case 1:
                leftScreen = oldScreen;
                rightScreen = newScreen;
                targetOffset = -screenWidth;
                if (oldScreen == null)
                    slideOffset = targetOffset;
                else
                    slideOffset = 0;
                break;
            default:
                // The immediate path puts the new screen in the right slot with both offsets at
                // -screenWidth, so it is current and idle at once and the old screen is hidden
                // here, not at the end of a slide.
                rightScreen = newScreen;
                slideOffset = targetOffset = -screenWidth;
                if (oldScreen != null)
                    oldScreen.onHide();
                break;
        }
    }

    public void onShow() {
        Screen screen = currentScreen();
        if (screen != null)
            screen.onShow();
    }

    private Screen currentScreen() {
        // Offset 0 selects the left slot; any other offset, including mid-slide values, selects
        // the right one.
        return slideOffset == 0 ? leftScreen : rightScreen;
    }

    public void onHide() {
        Screen screen = currentScreen();
        if (screen != null)
            screen.onHide();
    }

    // ///////////////////////////// Shared Graphics /////////////////////////////////////////

    public static void setClipToScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the outline of an arrow head.
     * 
     * @param g
     *            the destination context
     * @param vertical
     *            true for an arrow pointing up or down, false for left or right
     * @param forward
     *            true to point in the positive direction, false for the
     *            negative one
     */
    public static void drawArrow(Graphics g, int x, int y, int shaft, boolean vertical, boolean forward) {

        // Draws a triangle outline whose tip is shaft pixels from (x, y) and whose base is 2 *
        // shaft wide. Horizontal with forward true and (50, 10, 5) gives tip (55, 10) and base
        // corners (45, 5) and (45, 15). Vertical with forward true puts the tip at y - shaft, so
        // it points up.
        int sign = forward ? 1 : -1;

        int u1, u2, u3, v1, v2, v3;

        if (vertical) {
            // points
            u1 = x;
            v1 = y - shaft * sign;

            u2 = x - shaft;
            v2 = y + shaft * sign;

            u3 = x + shaft;
            v3 = y + shaft * sign;
        }
        else {
            // horizontal
            u1 = x + shaft * sign;
            v1 = y;

            u2 = x - shaft * sign;
            v2 = y - shaft;

            u3 = x - shaft * sign;
            v3 = y + shaft;
        }

        g.drawLine(u1, v1, u2, v2);
        g.drawLine(u1, v1, u3, v3);
        g.drawLine(u3, v3, u2, v2);
    }
}
