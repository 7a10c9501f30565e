package app.ui;

import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import app.core.MidletBase;
import com.babeldict.SearchScreen;

/**
 * Runs the real MIDlet in MicroEmulator's Headless inside the test JVM;
 * keys go in through MainCanvas with the codes MicroEmulator uses.
 */
public abstract class AppHarness {

    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final String JAD = "BabelDict.jad";

    /** Starts the MIDlet, with the emulator arguments given before its class name. */
    public static void startApp(String... emulatorArgs) throws Exception {
        List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--device", "stubs/device.xml"));
        args.addAll(Arrays.asList(emulatorArgs));
        args.addAll(Arrays.asList("com.babeldict.BabelDict", "--propertiesjad", JAD));
        Headless.main(args.toArray(new String[0]));
    }

    /** Waits until the main screen shows; the screens' sizes are taken when the canvas starts, so nothing touches them before. */
    public static void waitForMainScreen() {
        waitFor(() -> MainCanvas.height > 0);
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
        waitFor(() -> ScreenManager.getInstance().isIdle());
        MainCanvas.getInstance().keyPressed(keyCode);
        MainCanvas.getInstance().keyReleased(keyCode);
    }

    /** Holds a key down until the condition holds. */
    public static void hold(int keyCode, BooleanSupplier condition) {
        waitFor(() -> ScreenManager.getInstance().isIdle());
        MainCanvas.getInstance().keyPressed(keyCode);
        waitFor(condition);
        MainCanvas.getInstance().keyReleased(keyCode);
    }

    /** Moves the focus of the list to the item at the index. */
    public static void focus(ListScreen list, int index) {
        int from = 0;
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
        return midlet == null || midlet.getDisplay() == null ? null : midlet.getDisplay().getCurrent();
    }

    /** Polls the condition for up to 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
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
