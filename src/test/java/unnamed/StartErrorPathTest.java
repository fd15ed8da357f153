/*
 * Covers the start-up's error paths. A server on 8481 always answers 200 with whatever body holds,
 * while the content server on 8480 stays behind AppDriver.server. answer() points one of the app's
 * request classes at 8481 and returns once the server has served it and no worker is still running
 * it. The tests run in name order on one app, each starting from the screen the previous one left:
 * bad answers change nothing, a single JSON object is stored as a one-element list, a refused
 * connection offers Retry, and Exit ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/**
 * The start's error paths: bad answers to the language, register and category requests (sent by the
 * app's own request classes to a server that answers what the test says), and a refused connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartErrorPathTest {

    /**
     * The content server's base URL, used inside the canned JSON so that links taken from an
     * answer lead back to the content server.
     */
    static final String B = "http://127.0.0.1:8480/tf/1/v1/";
    /**
     * Written on the test thread and read on the server's thread, so it is volatile.
     */
    static volatile String body;
    static final AtomicInteger served = new AtomicInteger();

    @BeforeClass
    public static void startApp() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 8481), 0);
        bad.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpServer takes as a response with no
            // body. Any other body is sent with its exact byte count.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // The count rises only after the response is complete, so answer() cannot go on while
            // it is still being sent.
            served.incrementAndGet();
        });
        bad.start();
        AppDriver.startToLanguages();
    }

    /** Sends the request to the test's server, which answers text; returns once the app has handled it. */
    static void answer(HttpRequest request, String text) throws Exception {
        body = text;
        int before = served.get();
        // Whatever URL the request class set is replaced, so the answer always comes from the
        // server on 8481.
        request.setUrl("http://127.0.0.1:8481/x");
        Network.getInstance().submit(request);
        AppDriver.waitFor(() -> served.get() > before, 5000, "the request");
        // The request counts as handled once no worker holds it as its current task.
        AppDriver.waitFor(() -> {
            for (RequestWorker w : Network.getWorkers(Network.getInstance())) {
                if (w.getCurrentTask() == request) {
                    return false;
                }
            }
            return true;
        }, 5000, "the answer handled");
        // Two round trips to the UI thread let UI work queued while the answer was handled run
        // before the checks.
        AppDriver.onUi(() -> null);
        AppDriver.onUi(() -> null);
    }

    static Object stored(String name) {
        return ObjectStore.getInstance().load(name);
    }

    @Test
    public void a_notJsonOrEmptyAnswersChangeNothing() throws Exception {
        LanguageScreen screen = (LanguageScreen) AppDriver.top();
        // A home screen that is built but never shown, as a target for the category handler.
        HomeScreen home = AppDriver.onUi(HomeScreen::new);
        // The device id must already be stored, so the checks below can show it is not changed.
        AppDriver.waitFor(() -> stored("imei") != null, 5000, "the registration");
        String id = (String) stored("imei");
        for (String text : new String[] {"", "<html>busy</html>"}) {
            answer(new LanguageListLoader(screen), text);
            answer(new RegisterResponseHandler(screen), text);
            answer(new CategoryResponseHandler(home, new StringBuffer(), "Junk"), text);
        }
        // The list saved at start-up keeps its two entries.
        assertEquals(2, ((Vector<?>) stored("language")).size());
        assertEquals(id, stored("imei"));
        assertEquals(id, ((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId());
        // Category lists are stored under the title followed by "categories". No store for "Junk"
        // may appear.
        assertFalse(Storage.getInstance().exists("Junkcategories"));
        assertEquals("English|Hindi|", AppDriver.screenText());
    }

    @Test
    public void b_singleCategoryOrLanguageObjectIsSavedAsOneElementList() throws Exception {
        AppDriver.openEnglishHome();
        HomeScreen home = (HomeScreen) AppDriver.top();
        // "category" holds one object rather than an array.
        answer(new CategoryResponseHandler(home, new StringBuffer(), "Solo"), "{\"categories\":{\"category\":"
            + "{\"title\":\"S\u00f3lo\",\"url\":\"" + B + "lang/en/cat/Tech\",\"icon\":{\"link\":\"" + B + "img/en-h3_64.png\"}}}}");
        Vector<?> categories = (Vector<?>) stored("Solocategories");
        assertEquals(1, categories.size());
        assertEquals("S\u00f3lo", ((CategoryItem) categories.elementAt(0)).title);
        AppDriver.waitForText("S\u00f3lo|", 2000);

        AppDriver.command("Settings");
        LanguageScreen screen = (LanguageScreen) AppDriver.top();
        // Pre-creates a category store for the new language, so the check below can show that a
        // new language list drops it.
        ObjectStore.getInstance().save("Hind\u00edcategories", new Vector<Object>());
        answer(new LanguageListLoader(screen), "{\"languages\":{\"language\":{\"name\":\"Hind\u00ed\",\"url\":\"" + B + "lang/hi\"}}}");
        Vector<?> languages = (Vector<?>) stored("language");
        assertEquals(1, languages.size());
        assertEquals(B + "lang/hi", ((LanguageEntry) languages.elementAt(0)).url);
        assertFalse("the language's old categories are dropped", Storage.getInstance().exists("Hind\u00edcategories"));
        assertEquals("Hind\u00ed|", AppDriver.screenText());
    }

    @Test
    public void c_refusedConnectionOffersRetry() throws Exception {
        // Stops the content server so the tap's category request is refused.
        AppDriver.server.stop();
        AppDriver.tap("Hind\u00ed");
        AppDriver.waitForText("Network error", 5000);
        // The content server is started again on the same port with the same content before Retry
        // is chosen.
        AppDriver.server = ContentServer.start(8480, "stubs/server/unnamed/content.txt");
        AppDriver.command("Retry");
        AppDriver.waitForText("Samachar", 5000);
        // Only one categories request for Hindí reached the server.
        assertEquals(1, AppDriver.hits("/lang/hi/categories"));
    }

    @Test
    public void d_exitOnHomeQuits() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        AppDriver.command("Exit");
        // The MIDlet has ended once the bridge reports a different current MIDlet.
        AppDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000, "the MIDlet to end");
    }
}
