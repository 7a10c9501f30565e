package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.core.MidletBase;
import com.babeldict.BabelDict;

public class ExitTest {

    @Test
    public void exitSoftKeyDestroysTheMidlet() throws Exception {
        startApp();
        waitForMainScreen();
        press(SOFT_LEFT);
        waitFor(() -> MidletBase.getInstance() == null);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BabelDict));
    }
}
