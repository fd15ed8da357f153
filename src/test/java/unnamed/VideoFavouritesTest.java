/*
 * Runs one app start through the video flow, with tests in name order so each one begins from the
 * screen, store and server request counts the last one left. The flow covers the video dialog and
 * its not-found error, playback with a pre-roll ad, the favourite star, and the favourites screen
 * with its server sync and paging. startApp reaches the English home once, keeps the device id for
 * building expected request strings, and opens News so the first title is on screen. The helpers
 * read the top dialog and its focusable buttons on the UI thread and compare images by the colour
 * of one middle pixel. SilentAudio hands JavaSound clips that wait out the sound's length and then
 * send STOP.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * The video jobs: a video item's dialog, Play, the favourite star and the favourites screen, then
 * their error paths, in the order a user meets them (one app start).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoFavouritesTest {

    /**
     * Prefix of every expected request path; hit checks compare whole strings such as "GET " + B +
     * "video/n1?..." against what the server recorded.
     */
    static final String B = "/tf/1/v1/";
    static final String N1 = "Budget passed in late vote";
    static final VideoManager VM = VideoManager.getInstance();
    /**
     * Read once in startApp; the sync, favourite and adcallback strings embed it, so they are only
     * right after startApp has run.
     */
    static String id;

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.startToLanguages();
        AppDriver.openEnglishHome();
        id = ((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId();
        AppDriver.tap("News");
        // Every later test opens this item by its title, so the News list must show it before any
        // test runs.
        AppDriver.waitForText(N1, 10000);
    }

    @Test
    public void a_videoItemShowsItsDialogWithThumbnailAndCloses() throws Exception {
        openVideo(N1);
        // Opening the item must fetch its video reply exactly once, with the format and protocol
        // that Dialog reports in this order.
        assertEquals(1, AppDriver.hits("GET " + B + "video/n1?videoFileFormat=" + Dialog.getVideoFormat() + "&protocol="
            + Dialog.getProtocol()));
        assertTrue(AppDriver.screenText().contains(N1 + "|"));
        // Dialog focusables in order: 0 is Play (used in c), 1 the star, 2 closes the dialog (a,
        // c).
        ActionButton star = button(1);
        // A video not yet favourited must show star_off.
        assertEquals(rgb(image("star_off.png")), rgb(star.currentIcon()));
        // The thumbnail label is the west child of the first panel in the top dialog; this cast
        // chain throws ClassCastException if that layout changes.
        Label icon = AppDriver.onUi(() -> (Label) ((Layout) ((Panel) ((Screen) AppContext.getInstance().dialogs
            .lastElement()).getContainer().getChild(0)).getLayout()).getWest());
        byte[] thumb = VideoManager.getImageBytes(VM);
        assertEquals(rgb(Image.createImage(thumb, 0, thumb.length)), rgb(icon.currentIcon()));
        AppDriver.tapDialogButton(2);
        // Closing must empty the dialog stack and reset the manager's title to null.
        assertNull(dialog());
        assertNull(VideoManager.getTitle(VM));
    }

    @Test
    public void b_videoNotFoundShowsItsMessage() throws Exception {
        // The server data has no item "gone", so its reply carries the status "video not found",
        // which the app must show as this message.
        AppDriver.onUi(() -> {
            VM.loadVideo(new ItemData("video", "gone", "Gone", "", "", "http://127.0.0.1:8480" + B
                + "video/gone?protocol=http", "", ""));
            return null;
        });
        AppDriver.waitForText("The Video could not be found", 5000);
        assertEquals(1, AppDriver.hits("GET " + B + "video/gone?protocol=" + Dialog.getProtocol()));
        // Exactly one dialog is up: the message, with no video dialog under it.
        assertEquals(1, (int) AppDriver.onUi(() -> AppContext.getInstance().dialogs.size()));
        AppDriver.command("Ok");
        assertNull(dialog());
    }

    @Test
    public void c_playPlaysTheAdThenTheVideo() throws Exception {
        openVideo(N1);
        AppDriver.tapDialogButton(0);
        AppDriver.waitForText("The content video will play now", 5000);
        // SilentAudio stops each clip after the WAV's length, which the server sets to 1000 ms for
        // the ad and 2000 ms for the video, well inside the 8 s wait.
        AppDriver.waitFor(() -> !ScreenController.contentPlaying && AppDriver.hits("stream/n1.wav") == 1, 8000, "the video");
        // The ad's stream, its start and complete urls in that order; the callbacks go out beside the video.
        String[] order = {"GET " + B + "stream/ad-a1.wav", "GET " + B + "track/a1/n1/start", "GET " + B + "track/a1/n1/complete"};
        // indexOf gives the first record of each url; a missing later url gives -1 and fails the
        // comparison.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i], AppDriver.server.records.indexOf(order[i]) > AppDriver.server.records.indexOf(order[i - 1]));
        }
        // The video stream only has to come after the ad stream, not after the tracking calls.
        assertTrue(AppDriver.server.records.indexOf("GET " + B + "stream/n1.wav") > AppDriver.server.records.indexOf(order[0]));
        // The server numbers items from 1, so n1 has video id 1 and gets the ad at index (1 - 1) %
        // ads = 0, here a1.
        AppDriver.waitFor(() -> AppDriver.hits("POST " + B + "adcallback?deviceid=" + id + "&adid=a1&videoid=1") == 1, 3000,
            "the adcallback");
        // setAccessible lets the test read the field; get(null) reads it as a static field.
        Field players = PlayerTracker.class.getDeclaredField("activePlayers");
        players.setAccessible(true);
        AppDriver.waitFor(() -> ((Vector<?>) players.get(null)).isEmpty(), 3000, "PlayerTracker to release the players");
        // Ok answers the message dialog, then button 2 closes the video dialog, leaving News on
        // screen for d.
        AppDriver.command("Ok");
        AppDriver.tapDialogButton(2);
    }

    @Test
    public void d_emptyFavouritesShowNoItems() throws Exception {
        openFavourites();
        AppDriver.waitForText("No Items found", 5000);
        // Sync hits add up across tests: 1 here, 2 after g opens favourites again, 4 after h.
        assertEquals(1, AppDriver.hits(sync(0)));
        AppDriver.command("Back");
        AppDriver.waitForText("News", 5000);
    }

    @Test
    public void e_starAddsTheVideoToFavourites() throws Exception {
        AppDriver.tap("News");
        AppDriver.waitForText(N1, 5000);
        AppDriver.key(-1); // UP to the ad row: under the dialog it keeps its focus, the keys go to the dialog
        // Confirms that child 0 of the main panel, the ad row, has focus before the dialog opens
        // over it.
        assertTrue(AppDriver.onUi(() -> ScreenController.getInstance().getMainPanel().getChild(0).hasFocus()));
        openVideo(N1);
        ActionButton star = button(1);
        AppDriver.key(-4); // RIGHT to the star, FIRE presses it
        AppDriver.key(-5);
        // Pressing the star also closes the dialog, as star() expects.
        AppDriver.waitFor(() -> dialog() == null, 3000, "the star pressed by keys");
        assertEquals(rgb(image("star_on.png")), rgb(star.currentIcon()));
        // Adding stores a record under "key" + video key with its title, ad id and thumbnail
        // bytes, and appends the key to the "favourite" list.
        Hashtable<?, ?> record = (Hashtable<?, ?>) ObjectStore.getInstance().load("keyn1");
        assertEquals(N1, record.get("title"));
        assertEquals("a1", record.get("adid"));
        assertTrue(record.get("thumbnail") instanceof byte[]);
        assertEquals("[n1]", ObjectStore.getInstance().load("favourite").toString());
        // The server records a POST as path, query, a space and the body, so " {" matches the JSON
        // body.
        AppDriver.waitFor(() -> AppDriver.hits("POST " + B + "myfavourites?deviceid=" + id + " {") == 1, 3000, "the add");
        // One body so far names n1; f's removal makes it 2.
        assertEquals(1, AppDriver.hits("\"videoKey\":\"n1\""));
    }

    @Test
    public void f_secondStarPressRemovesIt() throws Exception {
        openVideo(N1);
        // Opening a starred video shows star_on; star() then presses it, turning it off and
        // closing the dialog.
        assertEquals(rgb(image("star_on.png")), rgb(button(1).currentIcon()));
        ActionButton star = star();
        assertEquals(rgb(image("star_off.png")), rgb(star.currentIcon()));
        assertFalse(Storage.getInstance().exists("keyn1"));
        assertEquals("[]", ObjectStore.getInstance().load("favourite").toString());
        // After ObjectStore.init the list must still be empty, so the removal reached storage and
        // not just memory.
        assertEquals("the stored list too", "[]", AppDriver.onUi(() -> {
            ObjectStore.init(null);
            return ObjectStore.getInstance().load("favourite").toString();
        }));
        // The server drops the key from this device's list on myfavourites/remove.
        AppDriver.waitFor(() -> AppDriver.hits("POST " + B + "myfavourites/remove?deviceid=" + id + " {") == 1, 3000, "the removal");
        assertEquals(2, AppDriver.hits("\"videoKey\":\"n1\""));
    }

    @Test
    public void g_favouritesEqualToTheServersShowTheStoredRecords() throws Exception {
        openVideo(N1);
        // Stars n1 again so the phone and the server each hold exactly [n1].
        star();
        byte[] thumb = (byte[]) ((Hashtable<?, ?>) ObjectStore.getInstance().load("keyn1")).get("thumbnail");
        openFavourites();
        AppDriver.waitFor(() -> AppDriver.onUi(() -> AppDriver.find(N1, true)) != null, 5000, "the favourite");
        // 2 is d's sync plus this open's single one; matching lists must not cause another
        // request.
        assertEquals("no resync", 2, AppDriver.hits(sync(0)));
        ActionButton entry = AppDriver.onUi(() -> (ActionButton) AppDriver.find(N1, true));
        assertEquals(rgb(Image.createImage(thumb, 0, thumb.length)), rgb(entry.currentIcon()));
        AppDriver.command("Back");
    }

    @Test
    public void h_favouritesDifferentFromTheServersAreSyncedAndPaged() throws Exception {
        // Seven keys are posted straight to the server for this device, so its list becomes n1
        // plus these, 8 in all, while the phone holds only [n1].
        String[] more = {"s1", "s2", "s4", "s5", "s7", "t1", "t3"};
        for (String key : more) { // saved for this device earlier, not in this phone's store
            // Each body has videoKey and title but no url or tnUrl, so the server builds stream
            // and thumbnail urls for these keys.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8480" + B + "myfavourites?deviceid=" + id).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"favourite\":{\"videoKey\":\"" + key + "\",\"title\":\"Fav " + key + "\"}}").getBytes());
            assertEquals(200, c.getResponseCode());
        }
        openFavourites();
        AppDriver.waitForText("Fav s7", 5000);
        // Only the first page is stored: offset 0 and limit 6 over the server's 8 keys give n1,
        // s1, s2, s4, s5, s7, leaving out t1 and t3.
        assertEquals("[n1, s1, s2, s4, s5, s7]", ObjectStore.getInstance().load("favourite").toString());
        // This open adds two offset-0 syncs, taking the count from 2 to 4.
        assertEquals(4, AppDriver.hits(sync(0)));
        String shown = AppDriver.screenText();
        assertTrue(shown, shown.contains("|>>|") && !shown.contains("<<") && !shown.contains("Fav t1"));
        // With no tnUrl the server's thumbnail link is img/<key>_64.png.
        AppDriver.waitFor(() -> AppDriver.hits("GET " + B + "img/s7_64.png") == 1, 3000, "a thumbnail");
        ActionButton s7 = AppDriver.onUi(() -> (ActionButton) AppDriver.find("Fav s7", true));
        // ContentServer.image makes the same solid 64×64 PNG the server sends for s7, so the
        // middle colours can be compared.
        byte[] png = ContentServer.image("s7", 64, 64, "png");
        AppDriver.waitFor(() -> rgb(s7.currentIcon()) == rgb(Image.createImage(png, 0, png.length)), 3000, "its thumbnail");
        AppDriver.tap(">>");
        AppDriver.waitForText("Fav t3", 5000);
        // Page two is fetched with offset 6 and holds the remaining two keys, t1 and t3.
        assertEquals(1, AppDriver.hits(sync(6)));
        shown = AppDriver.screenText();
        assertTrue(shown, shown.startsWith("<<|") && !shown.contains(">>") && !shown.contains("Fav s7"));
        AppDriver.tap("<<");
        AppDriver.waitForText("Fav s7", 5000);
        // Going back to page one sends no new offset-0 sync; the count stays 4.
        assertEquals("the pages are stored now", 4, AppDriver.hits(sync(0)));
    }

    @Test
    public void i_favouriteOpensItsDialogAndRemovingItRefreshesTheGrid() throws Exception {
        // s2 was added only on the server, yet its dialog must show the star on.
        AppDriver.tap("Fav s2");
        AppDriver.waitFor(() -> dialog() instanceof DefaultScreen, 3000, "the dialog");
        assertEquals(rgb(image("star_on.png")), rgb(button(1).currentIcon()));
        star();
        // Removing s2 redraws page one as n1, s1, s4, s5, s7, t1, so t1 moves up from page two.
        AppDriver.waitFor(() -> !AppDriver.screenText().contains("Fav s2"), 3000, "the grid without it");
        assertTrue(AppDriver.screenText().contains("Fav t1|"));
        // This is the second removal post; f sent the first.
        AppDriver.waitFor(() -> AppDriver.hits("POST " + B + "myfavourites/remove?deviceid=" + id + " {") == 2, 3000, "the removal");
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
        assertTrue(AppDriver.top() instanceof HomeScreen);
    }

    @Test
    public void j_aReplyWithSeveralVideosAndAdBlocksIsReadWhole() throws Exception {
        String h = "http://127.0.0.1:8480" + B;
        // Two video blocks and two ad blocks, where the expected values sit in the second of each,
        // so the app must read past the first ones.
        byte[] reply = ("<response><video><status>OK</status><videotitle>First</videotitle><key>k1</key></video>"
            + "<video><status>OK</status><videourl>" + h + "stream/n1.wav</videourl><videothumb>" + h + "img/n1_64.png"
            + "</videothumb><videotitle>Second</videotitle><videoid>2</videoid><key>k2</key></video>"
            + "<ads><status>OK</status><ad><adType>banner</adType><adid>x1</adid></ad></ads><ads><status>OK</status>"
            + "<ad><adType>pre-roll</adType><adid>a2</adid><adurl>" + h + "stream/ad-a2.wav</adurl></ad></ads></response>").getBytes();
        // A separate server on port 8483 sends this fixed reply for any path, apart from the main
        // server's data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8483), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        try {
            AppDriver.onUi(() -> {
                VM.loadVideo(new ItemData("video", "k", "Several", "", "", "http://127.0.0.1:8483/v?videoFileFormat=3gp&protocol=http", "", ""));
                return null;
            });
            AppDriver.waitForText("Second", 5000);
            // Key, id and ad id all come from the later blocks: k2, 2 and a2.
            assertEquals("k2 2 a2", VideoManager.getVideoKey(VM) + " " + VideoManager.getVideoId(VM) + " " + VideoManager.getAdId(VM));
            AppDriver.tapDialogButton(2);
        } finally {
            // Stopping in finally frees port 8483 even when an assertion fails.
            server.stop(0);
        }
    }

    static String sync(int offset) {
        // Parameter order and limit 6 must match the app's request exactly, since hits compare
        // whole strings.
        return "GET " + B + "lang/en/favs/sync?deviceid=" + id + "&offset=" + offset + "&limit=6";
    }

    static void openVideo(String title) throws Exception {
        AppDriver.tap(title);
        // Also waits for the thumbnail bytes, so callers can compare icons right after opening.
        AppDriver.waitFor(() -> dialog() instanceof DefaultScreen && VideoManager.getImageBytes(VM) != null, 5000,
            "the video dialog and its thumbnail");
    }

    /** Presses the dialog's star, which also takes the dialog down. */
    static ActionButton star() throws Exception {
        ActionButton star = AppDriver.tapDialogButton(1);
        // Callers check the store straight after, so this waits until the dialog is gone.
        AppDriver.waitFor(() -> dialog() == null, 3000, "the star's action");
        return star;
    }

    static void openFavourites() throws Exception {
        if (!AppDriver.screenText().contains("My Favs")) {
            AppDriver.command("Back");
            AppDriver.waitForText("My Favs", 5000);
        }
        AppDriver.tap("My Favs");
    }

    static Screen dialog() throws Exception {
        // The top dialog is the stack's last element; an empty stack gives null.
        return AppDriver.onUi(() -> AppContext.getInstance().dialogs.isEmpty() ? null
            : (Screen) AppContext.getInstance().dialogs.lastElement());
    }

    static ActionButton button(int n) throws Exception {
        return AppDriver.onUi(() -> {
            Vector<Object> buttons = new Vector<>();
            ((Screen) AppContext.getInstance().dialogs.lastElement()).getContainer().collectFocusables(buttons);
            return (ActionButton) buttons.get(n);
        });
    }

    static Image image(String name) {
        return ResourceManager.getInstance().getImage(name);
    }

    /** The colour at the middle of the image. */
    static int rgb(Image image) {
        int[] px = new int[1];
        ((javax.microedition.lcdui.Image) image.getImage()).getRGB(px, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return px[0];
    }

    /**
     * Stands in for the sound card this machine lacks (named in the tests' META-INF/services): its
     * Clips take the sound and, after its length in silence, report STOP as a real line does.
     */
    public static class SilentAudio extends MixerProvider {
        /**
         * The anonymous subclass is needed because Mixer.Info's constructor is protected.
         */
        static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "no sound card", "1") {
        };

        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] {INFO};
        }

        public Mixer getMixer(Mixer.Info info) {
            // The mixer is itself a proxy from line(), sharing the same method switch as the clips
            // it hands out.
            return (Mixer) line(Mixer.class);
        }

        static Object line(Class<?> type) {
            // Each proxy gets its own listeners and length; the one-element array lets the handler
            // lambda change the length.
            Vector<LineListener> listeners = new Vector<>();
            long[] millis = {0};
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (line, m, a) -> {
                switch (m.getName()) {
                    case "getMixerInfo": return INFO;
                    // Only Clip lines are supported; a request for any other line type is refused.
                    case "isLineSupported": return ((Line.Info) a[0]).getLineClass() == Clip.class;
                    case "getLine": return line(Clip.class);
                    case "addLineListener": listeners.add((LineListener) a[0]); return null;
                    case "open":
                        if (a != null && a[0] instanceof AudioInputStream) {
                            AudioInputStream in = (AudioInputStream) a[0];
                            // Length in ms = frames × 1000 / frame rate; the server's 2000 ms
                            // video WAV at 8000 Hz has 16000 frames, giving 2000.
                            millis[0] = (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
                        }
                        return null;
                    case "start":
                        // start returns at once, and a thread sleeps out the length before sending
                        // STOP to every listener, as a finished line would.
                        new Thread(() -> {
                            try {
                                Thread.sleep(millis[0]);
                            } catch (InterruptedException e) {
                                // An interrupted wait sends no STOP.
                                return;
                            }
                            for (LineListener l : listeners) {
                                l.update(new LineEvent((Line) line, LineEvent.Type.STOP, 0));
                            }
                        }).start();
                        return null;
                    default:
                        Class<?> r = m.getReturnType();
                        // Other calls get the zero value of their primitive return type, since a
                        // proxy returning null for a primitive throws NullPointerException;
                        // objects and void get null.
                        return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L
                            : r == float.class ? (Object) 0f : null;
                }
            });
        }
    }
}
