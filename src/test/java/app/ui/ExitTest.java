/*
 * Runs the app against a DictServer whose version answer carries ad settings with percentage 100,
 * then checks that exiting makes the emulator report a platform request for the ad URL.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.core.MidletBase;

public class ExitTest {

    @Test
    public void exitSoftKeyDestroysTheMidletAndOpensTheConfiguredAd() throws Exception {
        startApp();
        waitForMainScreen();
        startServer(MidletBase.getInstance().getVersion(), new String[] { "100", "text", "http://ads.example/offer", "1" });
        // The search makes the app query the version service, whose answer configures AdBanner.
        search("house", 3, 6);
        press(SOFT_LEFT);
        waitForMainScreen();
        List<String> messages = exit();
        waitFor(() -> messages.size() > 0);
        assertEquals("MIDlet requests that the device handle the following URL: http://ads.example/offer", messages.get(0));
    }
}
