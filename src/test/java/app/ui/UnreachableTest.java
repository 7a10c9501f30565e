/*
 * Points the proxy setting at a port with nothing listening before the app starts, so every
 * request fails, then checks the error screen and that exit asks the platform to open nothing.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import app.core.StringTable;

public class UnreachableTest {

    @Test
    public void lookupWithTheServersUnreachableSaysSorryAndExitOpensNoAd() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(closedPort));
        startApp();
        waitForMainScreen();
        Screen message = search("house", 3, 6);
        assertEquals(StringTable.getString(6), header(message));
        // the screen wraps the long line
        assertEquals(StringTable.getString(9).replace('\n', ' ') + " ", text(message).replace('\n', ' '));
        press(SOFT_LEFT);
        waitForMainScreen();
        assertTrue(exit().isEmpty());
    }
}
