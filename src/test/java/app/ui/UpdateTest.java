/*
 * Names 1.0.1 as the newest version and checks that the first search shows the update notice,
 * while the search after going back shows the translations.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.StringTable;

public class UpdateTest {

    @Test
    public void newerVersionShowsTheUpdateNoticeThenTheNextSearchLooksUp() throws Exception {
        startApp();
        waitForMainScreen();
        startServer("1.0.1", null);
        Screen notice = search("house", 3, 6);
        assertEquals(StringTable.getString(7), header(notice));
        assertEquals(StringTable.getString(8) + "\n", text(notice));
        press(SOFT_LEFT);
        waitForMainScreen();
        assertEquals("Haus\nGebäude\nunterbringen\n", text(search("house", 3, 6)));
    }
}
