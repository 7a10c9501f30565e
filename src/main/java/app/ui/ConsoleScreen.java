/*
 * A singleton full-screen log console that keeps the newest 30 lines in a fixed array, newest
 * first. Each line is cut to 128 characters plus "...". Lines are painted white on black with
 * their index as a prefix. Each run() tick scrolls the view while direction keys are held. The
 * back overlay returns to the stored parent screen; any other overlay resets Log and empties the
 * buffer.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.babeldict.Icons;
import app.core.Log;

/**
 * Miniature console for error reporting and logging.
 */
public final class ConsoleScreen extends Screen {

    /**
     * Created eagerly at class load, so ScreenManager.screenHeight and Icons.backIcon must already
     * be usable when the constructor runs.
     */
    private static final ConsoleScreen instance = new ConsoleScreen();

    public static ConsoleScreen getInstance() {
        return instance;
    }

    private final String[] lines = new String[30];

    /**
     * Index of the first stored line drawn at the top of the screen.
     */
    private int scrollTop = 0;
    private int lineCount = 0;
    /**
     * Horizontal shift in pixels, always zero or below and a multiple of 10: right moves it down
     * without limit, left moves it back only while it is below 0.
     */
    private int scrollX = 0;

    private final Font font;
    private final int lineHeight;
    private final int visibleLines;

    private Screen parent;

    // ///////////////////////////////////// Constructor ////////////////////////////////////

    private ConsoleScreen() {
        font = Font.getDefaultFont();
        lineHeight = font.getHeight();
        // One line fewer than fits, e.g. a height of 320 with a 16-pixel font gives 20 - 1 = 19
        // visible lines.
        visibleLines = (ScreenManager.screenHeight / lineHeight) - 1;
        setLeftOverlay(Icons.backIcon);
        setRightOverlay(Icons.exitIcon);
    }

    public void show(Screen parent) {
        // '#' on the console itself keeps the screen to go back to
        if (parent != this)
            this.parent = parent;
        ScreenManager.getInstance().showScreen(this, -1);
    }

    // ////////////////////////////////////// Public API ////////////////////////////////////

    public void addLine(String string) {
        if (lines.length > 0) {
            if (string.length() > 128) {
                // A 200-character message becomes its first 128 characters plus "...", 131 in all.
                string = string.substring(0, 128) + "...";
            }

            // newest line first
            System.arraycopy(lines, 0, lines, 1, lines.length - 1);
            lines[0] = string;
            // The shift above drops the line at index 29 once the array is full, so lineCount
            // stays capped at 30.
            if (lineCount < lines.length)
                lineCount++;
        }
    }

    // ////////////////////////////////////// Drawing ////////////////////////////////////

    public void paintBody(Graphics g, int x, int y) {

        // the console covers the whole screen, header included
        int top = 0;

        // Background
        g.setColor(0x000000);
        g.fillRect(x, top, ScreenManager.screenWidth, ScreenManager.screenHeight);

        // Initialize text
        g.setColor(0xFFFFFF);
        g.setFont(font);

        // Drawing stops at the first empty slot, and the printed index counts from the newest
        // line, so "[0]" is always the latest message.
        for (int a = scrollTop; a < scrollTop + visibleLines && a < lines.length && lines[a] != null; a++) {
            String line = "[" + a + "] " + lines[a];
            GraphicsUtil.drawTextAtBaseline(g, line, x + scrollX, top);
            top += lineHeight;
        }
    }

    // ///////////////////////////////////// Input ////////////////////////////////////////////

    public void run () {
        if (leftHeld && scrollX < 0) {
            scrollX += 10;
        }
        if (rightHeld) {
            scrollX -= 10;
        }
        if (upHeld) {
            if (scrollTop > 0) {
                scrollTop--;
            }
        }
        if (downHeld) {
            if (scrollTop < lineCount - visibleLines) {
                scrollTop++;
            }
        }
        // The base run() repaints, so the scroll changes above show on the same tick.
        super.run();
    }

    public void onOverlay(Image icon) {
        // exit screen
        if (icon == Icons.backIcon) {
            // -1 shows the parent at once, without a slide.
            ScreenManager.getInstance().showScreen(parent, -1);
            return;
        }
        // clear log
        Log.reset();
        // Scroll state is reset together with the lines, so an empty buffer is not drawn scrolled.
        scrollTop = 0;
        lineCount = 0;
        scrollX = 0;
        for (int a = 0; a < lines.length; a++) {
            lines[a] = null;
        }
    }

}
