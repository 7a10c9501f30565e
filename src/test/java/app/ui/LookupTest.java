/*
 * Drives searches, log reports and raw fetches through one running app and one DictServer shared
 * by all tests. It checks both the screens the app shows and the request lines the server appends
 * to its log file. Each search is followed by a return to the main screen, so the next test starts
 * from it.
 */
package app.ui;

import static app.ui.AppHarness.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.Callback;
import app.core.Log;
import app.core.MidletBase;
import app.core.StringTable;
import app.dictionary.RequestWorker;
import com.babeldict.LogReporter;
import dictserver.DictServer;

public class LookupTest {

    private static final int ENGLISH = 3, FRENCH = 5, GERMAN = 6, SPANISH = 15, SWEDISH = 16;
    private static DictServer server;

    @BeforeClass
    public static void start() throws Exception {
        startApp();
        waitForMainScreen();
        // The newest version equals the app's own, so no update notice stands between a search and
        // its translations.
        server = startServer(MidletBase.getInstance().getVersion(), null);
    }

    private static void back() {
        // On a result or message screen the left soft key is the back icon, which
        // BabelDict.callBack answers by showing the main screen.
        press(SOFT_LEFT);
        waitForMainScreen();
    }

    @Test
    public void translationsInTwoLanguagePairs() throws Exception {
        Screen results = search("house", ENGLISH, GERMAN);
        assertTrue(results instanceof ImageItem);
        assertEquals("house", header(results));
        assertEquals("Haus\nGebäude\nunterbringen\n", text(results));
        back();
        results = search("chat", FRENCH, ENGLISH);
        assertEquals("chat", header(results));
        assertEquals("cat\n", text(results));
        back();
    }

    @Test
    public void wordsThatOnlyTheSecondDictionaryKnowsInEitherColumn() throws Exception {
        // dictsInfoPage puts the searched word in the column of the direction its entries were
        // found in, and joins the meanings with "; ", which the app shows one per line.
        assertEquals("Kessel\nTeekessel\n", text(search("kettle", ENGLISH, GERMAN)));
        back();
        assertEquals("perro\ncan\n", text(search("hund", SWEDISH, SPANISH)));
        back();
    }

    @Test
    public void unknownWordIsNotFound() throws Exception {
        // A word with no entries gets the error screen of BabelDict.showAnswer, headed by string
        // 6.
        Screen message = search("xyzzy", ENGLISH, GERMAN);
        assertEquals(StringTable.getString(6), header(message));
        assertEquals(StringTable.getString(11) + "\n", text(message));
        back();
    }

    @Test
    public void errorsReachTheReportServiceButNotItsOwnFailures() throws Exception {
        // The search first makes the version service answer, after which LogReporter sends
        // reports, each carrying the app's version, a newline, then the log line.
        search("house", ENGLISH, GERMAN);
        back();
        Log.error("ReportTest", "disk full");
        File log = log(server);
        String version = MidletBase.getInstance().getVersion();
        waitFor(() -> read(log).contains("POST http://dictservice.example/java/qf.jsp")
                && read(log).contains(version + "\nerror ReportTest disk full\n"));
        // Pending back at zero means the report's callback has run before the server closes.
        waitFor(() -> (Integer) get(LogReporter.class, "pending", LogReporter.getInstance()) == 0);

        server.close();
        // This report fails; the connection error is logged while the report is pending and is the
        // worker's current operation, so LogReporter drops it.
        Log.error("ReportTest", "while down");
        waitFor(() -> consoleLines()[0].contains("HttpClient: Connection error")
                && (Integer) get(LogReporter.class, "pending", LogReporter.getInstance()) == 0);
        // A new server on the same port and log file takes the next report, and the log holding no
        // connection error shows the dropped line was never sent.
        server = new DictServer(server.getPort(), new File("stubs/words.txt"), version, null, log);
        Log.error("ReportTest", "back again");
        waitFor(() -> read(log).contains("error ReportTest back again"));
        assertFalse(read(log).contains("Connection error"));
    }

    @Test
    public void fetchOperationsReturnTheBytesOfAUrlWithTheUserAgent() throws Exception {
        String url = "http://www.dicts.info/2/english-german.php?word=kettle";
        ByteArrayOutputStream direct = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            for (int b = in.read(); b != -1; b = in.read())
                direct.write(b);
        }
        byte[] page = direct.toByteArray();
        // The direct read also goes through the proxy setting to the server, so both see the same
        // page; OP_FETCH_LIMITED keeps at most its first 1024 bytes.
        assertArrayEquals(page, (byte[]) fetch(RequestWorker.OP_FETCH_ALL, url)[1]);
        byte[] limited = (byte[]) fetch(RequestWorker.OP_FETCH_LIMITED, url)[1];
        assertArrayEquals(Arrays.copyOf(page, Math.min(page.length, 1024)), limited);
        String userAgent = "GET " + url + " HTTP/1.1 | User-Agent: " + RequestWorker.getInstance().getUserAgent() + "\n";
        // Splitting with limit -1 gives one more piece than matches, so 2 means exactly two
        // request lines for this URL carry the app's User-Agent.
        assertEquals(2, read(log(server)).split(java.util.regex.Pattern.quote(userAgent), -1).length - 1);
    }

    @Test
    public void withoutAPlatformNameTheFetchSendsTheDefaultUserAgent() throws Exception {
        // With the platform property cleared and the user agent reset, the worker sends a fixed
        // default; finally restores both for later tests.
        String platform = System.clearProperty("microedition.platform");
        RequestWorker.getInstance().setUserAgent(null);
        try {
            fetch(RequestWorker.OP_FETCH_ALL, "http://www.dicts.info/2/english-german.php?word=kettle");
            assertTrue(read(log(server)).contains("?word=kettle HTTP/1.1 | User-Agent: SonyEricssonK810i\n"));
        } finally {
            System.setProperty("microedition.platform", platform);
            RequestWorker.getInstance().setUserAgent(null);
        }
    }

    private static Object[] fetch(Integer operation, String url) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback runs on the worker's thread, so the AtomicReference carries the status and
        // data back to the waiting test.
        RequestWorker.getInstance().enqueue(operation, url, new Callback() {
            public void callBack(Object caller, Object data) {
                answer.set((Object[]) data);
            }
        });
        waitFor(() -> answer.get() != null);
        assertSame(RequestWorker.STATUS_OK, answer.get()[0]);
        return answer.get();
    }

    private static File log(DictServer server) {
        return (File) get(DictServer.class, "log", server);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
