/*
 * Starts the app once and drives the main screen through key presses and direct calls: editing the
 * word, picking and saving languages, and the log console. A few UI and event-queue pieces are
 * also checked in isolation. Each UI test ends on the main screen.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.EventQueue;
import app.core.Log;
import app.core.MidletBase;
import app.core.StringTable;
import app.records.RecordStoreManager;
import com.babeldict.SearchScreen;

public class MainScreenTest {

    private static SearchScreen main;

    @BeforeClass
    public static void start() throws Exception {
        startApp();
        waitForMainScreen();
        main = SearchScreen.getInstance();
    }

    @Test
    public void startReachesMainScreenWithTheVersionRead() throws Exception {
        assertEquals(jadProperty("MIDlet-Version"), MidletBase.getInstance().getVersion());
        assertSame(main, current());
    }

    @Test
    public void wordIsEditedWithOkAndKeptOnCancel() {
        TextFieldItem word = (TextFieldItem) main.getItem(1);
        focus(main, 1);
        // Fire on the focused word field opens an editor limited to 64 characters; OK stores the
        // text trimmed and lower-cased.
        press(FIRE);
        EditScreen box = waitForEditor();
        assertEquals(64, box.getMaxSize());
        box.setString("  HAUS ");
        // The command is built here and passed straight to commandAction, so no emulator menu is
        // involved.
        box.commandAction(new Command(StringTable.getString(1), Command.OK, 0), box);
        waitForMainScreen();
        assertEquals("haus", word.getValue());

        // Key 5 also opens the editor, showing the stored word; Cancel leaves the field unchanged.
        press(Canvas.KEY_NUM5);
        box = waitForEditor();
        assertEquals("haus", box.getString());
        box.setString("maus");
        box.commandAction(new Command(StringTable.getString(5), Command.CANCEL, 0), box);
        waitForMainScreen();
        assertEquals("haus", word.getValue());
    }

    @Test
    public void upScrollsTheListAndLeftOpensTheWordEditor() {
        focus(main, 2);
        hold(UP, () -> main.focusedItem() == main.getItem(1));
        // LEFT on the word field opens the editor without moving the focus.
        press(LEFT);
        EditScreen box = waitForEditor();
        assertSame(main.getItem(1), main.focusedItem());
        box.commandAction(new Command(StringTable.getString(5), Command.CANCEL, 0), box);
        waitForMainScreen();
    }

    @Test
    public void languagesArePickedAndSaved() {
        OptionPicker source = (OptionPicker) main.getItem(0);
        OptionPicker target = (OptionPicker) main.getItem(2);
        focus(main, 0);
        int before = source.getIndex();
        // RIGHT steps the source picker forward over 18 languages, wrapping from 17 to 0, and
        // saves the index as a string under "source".
        press(RIGHT);
        assertEquals((before + 1) % 18, source.getIndex());
        assertEquals(Integer.toString(source.getIndex()), RecordStoreManager.getInstance().loadOrDefault("source", "none"));

        focus(main, 2);
        target.select(0);
        // LEFT from index 0 wraps to 17; changing the target leaves the saved source as it was.
        press(LEFT);
        assertEquals(17, target.getIndex());
        assertEquals("17", RecordStoreManager.getInstance().loadOrDefault("target", "none"));
        assertEquals(Integer.toString(source.getIndex()), RecordStoreManager.getInstance().loadOrDefault("source", "none"));
    }

    @Test
    public void poundOpensTheConsoleNewestFirstThatGoesBackAndClears() {
        Log.warning("ConsoleTest", "first");
        Log.warning("ConsoleTest", "second");
        press(Canvas.KEY_POUND);
        waitFor(() -> current() == ConsoleScreen.getInstance());
        // Newest first, so the second warning is at index 0.
        assertTrue(consoleLines()[0].endsWith("ConsoleTest: second"));
        assertTrue(consoleLines()[1].endsWith("ConsoleTest: first"));

        // The right soft key clears the console, leaving its first slot null.
        press(SOFT_RIGHT);
        assertNull(consoleLines()[0]);
        press(Canvas.KEY_POUND);
        press(SOFT_LEFT);
        waitForMainScreen();
    }

    @Test
    public void theEventQueueGoesOnAfterACallbackThrows() {
        AtomicBoolean ran = new AtomicBoolean();
        // The outer callback queues a throwing callback and then a flag setter, so the flag is set
        // only if the queue keeps running after the exception.
        EventQueue.getInstance().enqueue((caller, data) -> {
            EventQueue.getInstance().enqueue((d, c) -> {
                throw new IllegalStateException("fails");
            }, null);
            EventQueue.getInstance().enqueue((d, c) -> ran.set(true), null);
        }, null);
        waitFor(ran::get);
    }

    @Test
    public void aWordWiderThanTheLineOnlyWithItsLastLetterIsBrokenBeforeIt() {
        Font font = Font.getDefaultFont();
        // A width one pixel short of the whole word fits all but its last letter, so only that
        // letter moves to a second line.
        String[] lines = PagedTextScreen.wrapLines(new String[] { "unterbringen" }, font, font.stringWidth("unterbringen") - 1);
        assertArrayEquals(new String[] { "unterbringe", "n" }, lines);
    }

    @Test
    public void turningThePhoneAndBackRestoresTheSize() {
        int width = MainCanvas.width, height = MainCanvas.height;
        // Swapping width and height, then swapping back, must leave the static canvas size as it
        // was.
        MainCanvas.getInstance().sizeChanged(height, width);
        MainCanvas.getInstance().sizeChanged(width, height);
        assertEquals(width, MainCanvas.width);
        assertEquals(height, MainCanvas.height);
    }
}
