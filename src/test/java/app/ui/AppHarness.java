package app.ui;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import app.core.MidletBase;
import app.core.StringTable;
import com.babeldict.BabelDict;
import com.babeldict.SearchScreen;
import dictserver.DictServer;

/**
 * Runs the real MIDlet in MicroEmulator's Headless inside the test JVM;
 * keys go in through MainCanvas with the codes MicroEmulator uses.
 */
public abstract class AppHarness {

    /**
     * The key codes that MicroEmulator sends: negative values for the soft keys, fire and the
     * directions.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final String JAD = "BabelDict.jad";

    /** Starts the MIDlet; the test sees its singletons, as the emulator loads it with the system class loader. */
    public static void startApp() {
        Headless.main(new String[] { "--usesystemclassloader", "--device", "stubs/device.xml", "com.babeldict.BabelDict", "--propertiesjad", JAD });
    }

    /** Starts the stand-in server on a free port and points the JVM's HTTP proxy at it. */
    public static DictServer startServer(String newest, String[] ad) throws Exception {
        File log = File.createTempFile("dictserver", ".log");
        log.deleteOnExit();
        // Port 0 takes any free port; getPort gives the real one for the proxy setting.
        DictServer server = new DictServer(0, new File("stubs/words.txt"), newest, ad, log);
        // Every HTTP connection of this JVM goes through the server, so the app's hosts need no
        // real network. The setting must be in place before the app's first request.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    /** Searches the word with the search soft key and returns the screen that answers. */
    public static Screen search(String word, int source, int target) {
        // The main screen's items by index: 0 the source picker, 1 the word field, 2 the target
        // picker.
        SearchScreen main = SearchScreen.getInstance();
        ((OptionPicker) main.getItem(0)).select(source);
        ((TextFieldItem) main.getItem(1)).setValue(word);
        ((OptionPicker) main.getItem(2)).select(target);
        // The right soft key carries the search icon.
        press(SOFT_RIGHT);
        // Both conditions are needed: a new screen alone may still be in transition when the
        // caller reads it.
        waitFor(() -> current() != main && ScreenManager.getInstance().isIdle());
        return current();
    }

    /** The header of a screen. */
    public static String header(Screen screen) {
        // headerLabelId is a string table id, so the header text is looked up.
        return StringTable.getString((Integer) get(Screen.class, "headerLabelId", screen));
    }

    /** The lines of a text screen, or the labels of a list, one a line. */
    public static String text(Screen screen) {
        StringBuilder text = new StringBuilder();
        if (screen instanceof PagedTextScreen) {
            for (String line : (String[]) get(PagedTextScreen.class, "lines", screen))
                text.append(line).append('\n');
        } else {
            // Any screen that is not a PagedTextScreen is taken as a list whose items are all
            // LabelItems; another kind throws ClassCastException.
            for (int i = 0; i < ((ListScreen) screen).getItemCount(); i++)
                text.append(((LabelItem) ((ListScreen) screen).getItem(i)).getText()).append('\n');
        }
        return text.toString();
    }

    /** The lines of the log console, newest first. */
    public static String[] consoleLines() {
        return (String[]) get(ConsoleScreen.class, "lines", ConsoleScreen.getInstance());
    }

    /** The value of a private field. */
    public static Object get(Class<?> owner, String name, Object of) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            // Reflective failures become AssertionError, so callers need no throws clause and the
            // test fails.
            throw new AssertionError(e);
        }
    }

    /** Waits until the main screen shows; the screens' sizes are taken when the canvas starts, so nothing touches them before. */
    public static void waitForMainScreen() {
        waitFor(() -> MainCanvas.height > 0);
        // Both are checked because an editor is a separate Displayable, while the manager may
        // still name the main screen.
        waitFor(() -> current() == SearchScreen.getInstance() && displayed() == MainCanvas.getInstance());
    }

    public static String jadProperty(String key) throws Exception {
        Properties jad = new Properties();
        try (FileInputStream in = new FileInputStream(JAD)) {
            jad.load(in);
        }
        return jad.getProperty(key);
    }

    /** Presses and releases a key. */
    public static void press(int keyCode) {
        // Waits for the manager to be idle, so the key reaches the settled screen.
        waitFor(() -> ScreenManager.getInstance().isIdle());
        MainCanvas.getInstance().keyPressed(keyCode);
        MainCanvas.getInstance().keyReleased(keyCode);
    }

    /** Holds a key down until the condition holds. */
    public static void hold(int keyCode, BooleanSupplier condition) {
        waitFor(() -> ScreenManager.getInstance().isIdle());
        MainCanvas.getInstance().keyPressed(keyCode);
        // The key stays down until the condition holds, so the focus can move several items; if it
        // never holds, waitFor fails after 20 s.
        waitFor(condition);
        MainCanvas.getInstance().keyReleased(keyCode);
    }

    /** Moves the focus of the list to the item at the index. */
    public static void focus(ListScreen list, int index) {
        int from = 0;
        // Finds the index of the focused item; the list must hold it.
        while (list.getItem(from) != list.focusedItem()) {
            from++;
        }
        Item item = list.getItem(index);
        if (from != index)
            hold(from < index ? DOWN : UP, () -> list.focusedItem() == item);
    }

    /** Waits for the editor of a text field and returns it. */
    public static EditScreen waitForEditor() {
        waitFor(() -> displayed() instanceof EditScreen);
        return (EditScreen) displayed();
    }

    /** Exits with the soft key of the main screen; returns the emulator's messages, its platform requests among them. */
    public static List<String> exit() {
        List<String> messages = new Vector<String>();
        // The listener is added before the press so that the message the exit sends is caught. A
        // Vector is used because the listener may add from another thread than the one that reads.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        press(SOFT_LEFT);
        // Both are awaited: the base instance being cleared and the emulator dropping the MIDlet.
        waitFor(() -> MidletBase.getInstance() == null);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BabelDict));
        return messages;
    }

    /** The screen that the ScreenManager shows. */
    public static Screen current() {
        try {
            Method m = ScreenManager.class.getDeclaredMethod("currentScreen");
            m.setAccessible(true);
            return (Screen) m.invoke(ScreenManager.getInstance());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Displayable displayed() {
        MidletBase midlet = MidletBase.getInstance();
        // Gives null before the MIDlet or its display exist, and after exit.
        return midlet == null || midlet.getDisplay() == null ? null : midlet.getDisplay().getCurrent();
    }

    /** Polls the condition for up to 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms. fail throws AssertionError, which ends the wait.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
