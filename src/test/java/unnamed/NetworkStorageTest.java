package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * Network and storage: Serializer and RecordStorage under ObjectStore, the decoders, and how HttpRequest's
 * answers reach its hooks when Network's workers run it (against a server of its own on 8481).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkStorageTest {

    /**
     * Counts every 500 the server has sent during the class. e_ expects exactly 1 after its quiet
     * request and 3 after the retry, so the tests that run before it must only use /ok, /missing
     * or another port.
     */
    static final AtomicInteger failures = new AtomicInteger();

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.startToLanguages();
        // Start-up registration must have stored the device id before any test runs, because b_
        // expects "imei" among the listed stores.
        AppDriver.waitFor(() -> AppDriver.onUi(() -> Storage.getInstance().exists("imei")), 5000, "the stored id");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8481), 0);
        server.createContext("/", x -> {
            StringBuilder body = new StringBuilder();
            // Each byte is appended as one char, so only ASCII bodies come back unchanged. The
            // form body d_ sends is ASCII once it is URL-encoded.
            for (int c = x.getRequestBody().read(); c >= 0; c = x.getRequestBody().read()) {
                body.append((char) c);
            }
            // For d_'s POST the answer is "POST q=a+b%26c application/x-www-form-urlencoded". A
            // request without a Content-Type header echoes "null" in that place.
            byte[] answer = (x.getRequestMethod() + " " + body + " "
                + x.getRequestHeaders().getFirst("Content-Type")).getBytes("UTF-8");
            String path = x.getRequestURI().getPath();
            // The status depends only on the path. /quiet and /fail, used by e_, both fall to 500.
            int code = path.equals("/ok") ? 200 : path.equals("/missing") ? 404 : 500;
            failures.addAndGet(code == 500 ? 1 : 0);
            // The answer is sent with a fixed length equal to its byte count, so the client's
            // content length matches the text; d_ compares the two.
            x.sendResponseHeaders(code, answer.length);
            x.getResponseBody().write(answer);
            x.close();
        });
        server.start();
    }

    /** Forgets the store index and the object cache, as a restart does; the data stay in RMS. */
    private static void restartStorage() {
        // The store index is rebuilt before the object store is set up again, so the following
        // loads go to RMS instead of the cache.
        new RecordStorage();
        ObjectStore.init(null);
    }

    @Test
    public void a_everySavedShapeComesBackAfterRestart() throws Exception {
        // The cookie's value is never set, so the round trip must also carry a null field; the
        // check below expects "null" for it.
        Cookie cookie = new Cookie();
        cookie.setName("sid");
        cookie.setDomain("127.0.0.1");
        Hashtable<Object, Object> table = new Hashtable<>();
        table.put("n", Long.valueOf(-5));
        table.put(Integer.valueOf(3), new Vector<>(Arrays.asList("x", null)));
        // One value of each kind: a non-ASCII string, negative int, a long above 32 bits (1L << 40
        // = 1099511627776), a boolean, a byte array holding a negative byte, a Hashtable with a
        // String key and an Integer key whose Vector holds a null, an array holding null, a bare
        // null, and three app types.
        Object[] saved = {"caf\u00e9", Integer.valueOf(-7), Long.valueOf(1L << 40), Boolean.TRUE, new byte[] {1, -2, 3},
            table, new Object[] {null, "y"}, null, cookie, new CategoryItem("News", "u/News", "i.png"),
            new LanguageEntry("English", "u/en")};
        // Save, restart and load happen in one call on the UI thread, so no other UI work runs
        // between them.
        Object[] back = AppDriver.onUi(() -> {
            assertTrue(ObjectStore.getInstance().save("shapes", saved));
            restartStorage();
            return (Object[]) ObjectStore.getInstance().load("shapes");
        });
        // The first four elements compare by equals. Arrays compare by identity, so they need
        // assertArrayEquals.
        assertEquals(Arrays.asList(saved).subList(0, 4), Arrays.asList(back).subList(0, 4));
        assertArrayEquals((byte[]) saved[4], (byte[]) back[4]);
        // Hashtable equality compares each entry, which also checks the Vector's null element and
        // the key types.
        assertEquals(table, back[5]);
        assertArrayEquals((Object[]) saved[6], (Object[]) back[6]);
        assertNull(back[7]);
        Cookie c = (Cookie) back[8];
        CategoryItem item = (CategoryItem) back[9];
        LanguageEntry language = (LanguageEntry) back[10];
        // All of the restored fields are checked in one string. A null value prints as "null".
        assertEquals("sid null 127.0.0.1 News u/News i.png English u/en", c.getName() + " " + c.getValue() + " "
            + c.getDomain() + " " + item.title + " " + item.url + " " + item.icon + " " + language.name + " " + language.url);
        // the language list the parser saved at start-up is read back from RMS too
        Vector<?> languages = AppDriver.onUi(() -> (Vector<?>) ObjectStore.getInstance().load("language"));
        // Index 1 is the second entry of the language list that was saved while the app reached
        // the language screen.
        assertEquals("Hindi", ((LanguageEntry) languages.elementAt(1)).name);
    }

    @Test
    public void b_storesAreListedEmptiedAndDeletedByName() throws Exception {
        AppDriver.onUi(() -> {
            Storage storage = Storage.getInstance();
            ObjectStore.getInstance().save("tu-a", "A");
            ObjectStore.getInstance().save("tu-b", "B");
            // Only the stores whose names start with "tu-" are listed. They are sorted because the
            // expected text fixes their order.
            String[] names = storage.listNames("tu-", null);
            Arrays.sort(names);
            assertEquals("[tu-a, tu-b]", Arrays.toString(names));
            assertTrue(Arrays.asList(storage.listStores()).containsAll(Arrays.asList("tu-a", "language", "imei")));
            // The RMS store that holds tu-a's data is named "A" followed by its position in the
            // index.
            String data = "A" + storage.getPosition(storage.open("tu-a", false, false));
            assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains(data));
            ObjectStore.getInstance().delete("tu-a");
            // Opening an output without writing anything empties tu-b but keeps the store.
            storage.openNamedOutput("tu-b");
            // After the restart the checks below read the persisted state, not the object cache.
            restartStorage();
            assertFalse(Arrays.asList(Storage.getInstance().listStores()).contains("tu-a"));
            assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains(data));
            assertNull(ObjectStore.getInstance().load("tu-a"));
            // a new output empties the store and keeps it
            assertTrue(Storage.getInstance().exists("tu-b"));
            assertNull(ObjectStore.getInstance().load("tu-b"));
            return null;
        });
    }

    @Test
    public void c_urlAndEntityDecoding() throws Exception {
        // "+" becomes a space, %2F becomes "/", and %C3%A9 decodes as UTF-8 to é. A literal space
        // and a trailing "%" with no hex digits after it are kept as they are.
        assertEquals("a b/c caf\u00e9 100%", UrlDecoder.decode("a+b%2Fc+caf%C3%A9 100%"));
        String text = "a b&c=\u00e9-_.*~";
        // Space becomes "+", "&" and "=" are escaped, and é becomes its two UTF-8 bytes. "-_.*"
        // stay as they are, while "~" becomes %7E.
        assertEquals("a+b%26c%3D%C3%A9-_.*%7E", UrlDecoder.encode(text));
        assertEquals(text, UrlDecoder.decode(UrlDecoder.encode(text)));
        // XmlParser hands each entity to EntityDecoder and keeps one it rejects as written
        XmlElement root = new XmlParser().parse(new StringReader("<a>&lt;&gt;&amp;&quot;&apos;&#65;&#x42;&nbsp;</a>"));
        // The element's text can come as several children, so all of them are joined before the
        // comparison.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            shown.append(root.getChild(i).getText());
        }
        // The five named entities, decimal &#65; and hex &#x42; are decoded. &nbsp; stays exactly
        // as written.
        assertEquals("<>&\"'AB&nbsp;", shown.toString());
        // a cookie goes only to its own domain and the domain's hosts
        Cookie cookie = new Cookie();
        cookie.setName("sid");
        cookie.setDomain("example.com");
        AppDriver.onUi(() -> {
            Storage.getInstance().register(new Cookie[] {cookie});
            return null;
        });
        assertEquals(1, AppDriver.onUi(() -> Storage.getInstance().lookup("http://www.example.com:8080/a")).size());
        // notexample.com ends with the same letters but is not a host of example.com. It gets
        // null, not an empty list.
        assertNull(AppDriver.onUi(() -> Storage.getInstance().lookup("http://notexample.com/a")));
        try {
            // Called directly, the decoder rejects nbsp with IllegalArgumentException. Reaching
            // the next line means no exception was thrown.
            EntityDecoder.decode("nbsp", false, null);
            throw new AssertionError("unknown entity accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** XmlParser reads every character and ends with its input, wherever that input stops. */
    @Test(timeout = 20000)
    public void f_xmlReadsAllTextAndEndsWithItsInput() throws Exception {
        // Character 255 is read as ordinary text and does not end the input.
        assertEquals("x\u00ffy", new XmlParser().parse(new StringReader("<a>x\u00ffy</a>")).getChild(0).getText());
        // The first "]" before the closing "]]>" belongs to the CDATA text, giving "x]".
        assertEquals("x]", new XmlParser().parse(new StringReader("<a><![CDATA[x]]]></a>")).getChild(0).getText());
        // The inputs stop inside an end tag, a comment, a start tag and an attribute value. Each
        // must still return the root "a", and the 20 s timeout fails the test if the parser never
        // finishes.
        for (String cut : new String[] {"<a>x</a", "<a><!-- x", "<a><b", "<a b='x"}) {
            assertEquals(cut, "a", new XmlParser().parse(new StringReader(cut)).getTagName());
        }
    }

    /** A request class pinned to the second worker runs there only, and once. */
    static final class Pinned extends Probe {
        /**
         * Shared by every Pinned instance. It records the name of each thread that handled an
         * answer.
         */
        static final Vector<String> threads = new Vector<>();

        Pinned() {
            super("http://127.0.0.1:8481/ok");
        }

        protected void parseResponse(InputStream in) throws IOException {
            // The thread is recorded before the answer is handled, so a second run on any worker
            // would add a second entry.
            threads.addElement(Thread.currentThread().getName());
            super.parseResponse(in);
        }
    }

    @Test
    public void g_aPinnedRequestRunsOnItsOwnWorkerOnce() throws Exception {
        // Maps Pinned's class name to worker index 1. The assertion below expects that worker's
        // thread to be named Network1.
        Network.getClassIndexes(Network.getInstance()).put(Pinned.class.getName(), Integer.valueOf(1));
        try {
            for (int i = 0; i < 4; i++) {
                // answer() waits for each hook before the next submit, so the four requests run
                // one after another.
                new Pinned().answer();
            }
            // Gives any repeated run time to add an entry. Four entries then means each request
            // ran once.
            Thread.sleep(300);
            assertEquals("[Network1, Network1, Network1, Network1]", Pinned.threads.toString());
        } finally {
            // The mapping is removed even on failure, so later requests of this class are not held
            // to worker 1.
            Network.getClassIndexes(Network.getInstance()).remove(Pinned.class.getName());
        }
    }

    /** Tells which hook the answer reached (and whether its event came on the UI thread). */
    static class Probe extends HttpRequest {
        /**
         * Completed by whichever hook the answer reaches first. Later calls to complete leave its
         * value unchanged.
         */
        final CompletableFuture<String> hook = new CompletableFuture<>();

        Probe(String url) {
            setUrl(url);
            // Adds " on UI" when the event is delivered on the main thread, so a result ending
            // that way shows where the action ran.
            setAction(e -> hook.complete(((ItemEvent) e).getData() + (AppContext.getInstance().isMainThread() ? " on UI" : "")));
        }

        String answer() throws Exception {
            // Waits at most 10 s. If no hook completes, get throws a TimeoutException and the test
            // fails.
            Network.getInstance().submit(this);
            return hook.get(10, TimeUnit.SECONDS);
        }

        protected void parseResponse(InputStream in) throws IOException {
            StringBuilder body = new StringBuilder();
            for (int b = in.read(); b >= 0; b = in.read()) {
                body.append((char) b);
            }
            // The event carries "200", the body read byte by byte, and the content length the
            // request reports. The action then adds the thread suffix.
            fireEvent(new ItemEvent(this, "200 " + body + " " + getContentLength()));
        }

        protected void onHttpError(int code, String message) {
            hook.complete("http " + code);
        }

        protected void onIoError(IOException e) {
            hook.complete("io");
        }
    }

    @Test
    public void d_answersReachTheirHooks() throws Exception {
        Probe ok = new Probe("http://127.0.0.1:8481/ok");
        ok.setPost(true);
        ok.setContentType("application/x-www-form-urlencoded");
        // The value "a b&c" is form-encoded as a+b%26c, which the server echoes back in its
        // answer.
        ok.setParameter("q", "a b&c");
        String sent = "POST q=a+b%26c application/x-www-form-urlencoded";
        // sent is ASCII, so its length equals the byte count the server declared.
        assertEquals("200 " + sent + " " + sent.length() + " on UI", ok.answer());
        // A 404 goes to onHttpError with its code and never reaches parseResponse.
        assertEquals("http 404", new Probe("http://127.0.0.1:8481/missing").answer());
        // Nothing listens on 8482 in this class, so the connection fails and onIoError is called.
        assertEquals("io", new Probe("http://127.0.0.1:8482/refused").answer());
    }

    @Test
    public void e_aFailedRequestOffersRetry() throws Exception {
        HttpRequest quiet = new HttpRequest();
        quiet.setUrl("http://127.0.0.1:8481/quiet");
        // With external requests disabled, this failing request must not open a dialog; the dialog
        // count checked below proves that.
        quiet.enableExternalRequests(false);
        Network.getInstance().submit(quiet);
        // The server has counted the quiet request's 500 once this count reaches 1.
        AppDriver.waitFor(() -> failures.get() == 1, 5000, "the quiet request");
        HttpRequest request = new HttpRequest();
        request.setUrl("http://127.0.0.1:8481/fail");
        Network.getInstance().submit(request);
        AppDriver.waitForText("Server error 500", 5000);
        // Only the second request's failure produced a dialog.
        assertEquals("only the request that offers a retry shows a dialog", 1,
            (int) AppDriver.onUi(() -> AppContext.getInstance().dialogs.size()));
        assertEquals("Retry;Cancel;", AppDriver.commandLabels());
        // Retry sends the request again. The count of 3 is the quiet request, the first failure
        // and the retry.
        AppDriver.command("Retry");
        AppDriver.waitFor(() -> failures.get() == 3, 5000, "the retried request");
        // The retried request fails too and opens a new dialog.
        AppDriver.waitFor(() -> AppDriver.onUi(() -> AppContext.getInstance().dialogs.size()) == 1, 5000, "the next dialog");
        AppDriver.command("Cancel");
        AppDriver.settle();
        assertEquals(0, (int) AppDriver.onUi(() -> AppContext.getInstance().dialogs.size()));
        // Once Cancel closes the dialog, only the screen's own Exit command is left.
        assertEquals("Exit;", AppDriver.commandLabels());
        // No further request went out after Cancel.
        assertEquals(3, failures.get());
    }
}
