/*
 * Writes language indices into the record store right after the start and checks that the main
 * screen's pickers open on them, source 9 and target 0, once SearchScreen is built.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.records.RecordStoreManager;
import com.babeldict.SearchScreen;

public class RestoreTest {

    @Test
    public void savedLanguagesAreRestoredAtStart() throws Exception {
        startApp();
        // saved before the main screen is built, two seconds after the start
        RecordStoreManager.getInstance().saveString("source", "9");
        RecordStoreManager.getInstance().saveString("target", "0");
        waitForMainScreen();
        assertEquals(9, ((OptionPicker) SearchScreen.getInstance().getItem(0)).getIndex());
        assertEquals(0, ((OptionPicker) SearchScreen.getInstance().getItem(2)).getIndex());
    }
}
