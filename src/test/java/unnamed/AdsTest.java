/*
 * The tests run in name order against one app start and share its state: requested keeps every URL
 * reported since startApp, and the server's request counts add up across tests, which is why the
 * /adfetch? total reads 5 after a_, 10 after e_ and 15 in f_. The ad list is compared by identity,
 * so a new array from items() marks a new round. f_ edits the server's content file and restores
 * it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * The ads: loaded at the language screen, their rotation in the ad row, FIRE on the ad
 * row opening the ad's link; then the vServ fallback, the round's wrap and failing fetches. The
 * start with no interstitial ad going to the splash is StartToHomeTest.a_.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    /**
     * Every ad's detail link and image path starts with this prefix, on the port that
     * AppDriver.start gives the server.
     */
    static final String B = "http://127.0.0.1:8480/tf/1/v1/";
    /** The URLs the MIDlet asked the device to handle: MicroEmulator reports a platformRequest so. */
    static final Vector<String> requested = new Vector<>();

    @BeforeClass
    public static void startApp() throws Exception {
        // The listener sees every emulator message; only texts carrying "following URL: " are
        // kept, minus everything up to and including "URL: " (5 characters).
        Message.addListener((level, title, text, e) -> {
            if (text.contains("following URL: ")) {
                requested.add(text.substring(text.indexOf("URL: ") + 5));
            }
        });
        AppDriver.startToLanguages();
    }

    /**
     * This is null until the first ads arrive. A new round replaces the array, which e_ and f_
     * detect by reference.
     */
    static Object[] items() {
        return ScreenController.getItems(ScreenController.getInstance());
    }

    /** The index in items() of the ad the ad row shows, or -1. */
    static int shown() throws Exception {
        // Runs on the UI thread because the row and the ad list change there.
        return AppDriver.onUi(() -> {
            Label row = (Label) ScreenController.getInstance().getMainPanel().getChild(0);
            Object[] items = items();
            for (int i = 0; items != null && i < items.length; i++) {
                MenuItem ad = (MenuItem) items[i];
                // Image ads (type 2) match when their Image object is the row's current icon;
                // other ads match when their alternate text equals the row's text.
                if (ad.getType() == 2 ? ad.getIcon() == row.currentIcon() : ad.getAlternateText().equals(row.getText())) {
                    return i;
                }
            }
            return -1;
        });
    }

    @Test
    public void a_adsFromTheAdServerFillTheAdRow() throws Exception {
        AppDriver.waitFor(() -> items() != null && shown() >= 0, 15000, "the ads in the ad row");
        assertEquals(5, items().length);
        for (int i = 0; i < 5; i++) {
            MenuItem ad = (MenuItem) items()[i];
            assertEquals(B + "click/a" + (i + 1), ad.getDetail());
            assertEquals(120, ad.getIcon().getWidth());
        }
        // One fetch per ad. The fetch for the fifth ad carries last=a4.
        assertEquals(5, AppDriver.hits("/adfetch?"));
        assertEquals("each fetch names the ad before it", 1, AppDriver.hits("/adfetch?pub=pub1&last=a4"));
    }

    @Test
    public void b_theAdRowShowsTheAdsOneAfterAnother() throws Exception {
        // An index below 3 leaves room for two advances without wrapping past the fifth ad (first
        // + 2 is at most 4).
        AppDriver.waitFor(() -> shown() >= 0 && shown() < 3, 25000, "an early ad");
        int first = shown();
        AppDriver.waitFor(() -> shown() != first, 5000, "the next ad");
        long at = System.currentTimeMillis();
        assertEquals(first + 1, shown());
        AppDriver.waitFor(() -> shown() != first + 1, 5000, "the ad after it");
        assertEquals(first + 2, shown());
        // The time is measured between two changes. 3500 ms rather than 4000 allows for the 100 ms
        // polling.
        assertTrue("tfj.ad.duration is 4 s", System.currentTimeMillis() - at > 3500);
    }

    @Test
    public void c_fireOnTheAdRowOpensTheShownAdsLink() throws Exception {
        AppDriver.key(-1); // UP from the first language wraps to the ad row
        // Stopping before the last ad keeps the next ad inside this round. Waiting for a change
        // then gives the new ad a full showing before FIRE.
        AppDriver.waitFor(() -> shown() >= 0 && shown() < 4, 25000, "an ad before the last");
        int before = shown();
        AppDriver.waitFor(() -> shown() != before, 5000, "the next ad");
        assertTrue("the ad row keeps the focus", AppDriver.onUi(() -> ScreenController.getInstance().getMainPanel().getChild(0).hasFocus()));
        // FIRE, sent while the ad row has the focus.
        AppDriver.key(-5);
        AppDriver.waitFor(() -> !requested.isEmpty(), 3000, "the platform request");
        assertEquals(((MenuItem) items()[shown()]).getDetail(), requested.get(0));
    }

    @Test
    public void d_aFailingAdServerFallsBackToVservTextAndImageAds() throws Exception {
        // A separate loader is submitted with a URL that yields no ads, which makes it take the
        // vServ path.
        AdLoader loader = new AdLoader((byte) 1, (byte) 1, (byte) 5);
        loader.setUrl(B + "noads");
        Network.getInstance().submit(loader);
        AppDriver.waitFor(() -> ((MenuItem) items()[1]).getType() == 1, 10000, "the vServ ads");
        // One vServ request asks for all five zones at once.
        assertEquals(1, AppDriver.hits("/vserv?zones=1,1,1,1,1&ua="));
        int[] types = {2, 1, 2, 1, 2};
        for (int i = 0; i < 5; i++) {
            MenuItem ad = (MenuItem) items()[i];
            assertEquals(types[i], ad.getType());
            assertEquals(B + "click/a" + (i + 1), ad.getDetail());
            // Only image ads are checked for the 120-pixel icon width.
            assertTrue(types[i] == 1 || ad.getIcon().getWidth() == 120);
        }
        assertEquals(1, AppDriver.hits("/adimg/a5.png"));
        AppDriver.waitFor(() -> shown() == 1 || shown() == 3, 10000, "a text ad");
        // The '|' after the text means some label shows exactly that ad text.
        assertTrue(AppDriver.screenText(), AppDriver.screenText().contains(((MenuItem) items()[shown()]).getAlternateText() + "|"));
    }

    @Test
    public void e_theRoundEndReloadsAndStartsAgainAtTheFirstAd() throws Exception {
        Object[] round = items();
        AppDriver.waitFor(() -> items() != round, 25000, "the next round");
        // Five fetches from a_'s round plus five for this one. d_'s loader did not use /adfetch?.
        assertEquals(10, AppDriver.hits("/adfetch?"));
        assertEquals("the queue was emptied", 5, items().length);
        AppDriver.waitFor(() -> shown() == 0, 2000, "the first ad");
    }

    @Test
    public void f_failingFetchesTryTheStoredAdsOnceAndKeepTheShownAds() throws Exception {
        Path data = Paths.get("stubs/server/unnamed/content.txt");
        byte[] kept = Files.readAllBytes(data);
        try {
            // The multiline regex blanks every line that starts with "ad|", so the server has no
            // ads to give.
            Files.write(data, new String(kept, "UTF-8").replaceAll("(?m)^ad\\|.*$", "").getBytes("UTF-8"));
            Object[] round = items();
            AppDriver.waitFor(() -> AppDriver.hits("/adfetch?") >= 15, 25000, "the next round's fetches");
            // The pause checks that no retry follows the failed round.
            Thread.sleep(2000);
            assertEquals("no stored ads here: no more fetches", 15, AppDriver.hits("/adfetch?"));
            assertSame(round, items());
            assertTrue(AppContext.getInstance().dialogs.isEmpty());
        } finally {
            // The content file is restored even when an assertion fails, so later runs see the ads
            // again.
            Files.write(data, kept);
        }
    }
}
