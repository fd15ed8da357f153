/*
 * Follows a fresh start the way a user meets it, with each test picking up where the previous one
 * left off: the splash and the start-up cleanup, then the language screen with its language list
 * and registration requests, then the English home with its categories and icons, Settings back to
 * the language list, and Exit. The request counts come from AppDriver.hits, so they include every
 * request made since the app started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start's jobs, in the order a user meets them: start, language screen, home screen, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartToHomeTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.start();
    }

    @Test
    public void a_startShowsSplashThenLanguageScreen() throws Exception {
        // Waits for the first screen to be pushed, which must be the splash.
        AppDriver.waitFor(() -> ScreenManager.getInstance() != null && ScreenManager.getInstance().peek() != null,
            10000, "a first screen");
        assertTrue(AppDriver.top() instanceof SplashScreen);
        long shown = System.currentTimeMillis();
        // These stores are saved while the splash shows. The start-up must delete the first three
        // and keep the content page.
        String[] old = {"Oldcategories", UrlConstants.REQUEST_KEY + "a", UrlConstants.PAGE_KEY + "a", UrlConstants.CONTENT_KEY + "a"};
        for (String name : old) {
            ObjectStore.getInstance().save(name, "old");
        }
        AppDriver.startToLanguages();
        // The language screen must not appear until at least 3.5 s after the splash was first
        // seen.
        assertTrue("splash stays about 5 s", System.currentTimeMillis() - shown > 3500);
        assertEquals("Exit;", AppDriver.commandLabels());
        for (int i = 0; i < 3; i++) {
            assertFalse(old[i] + " deleted at start", Storage.getInstance().exists(old[i]));
        }
        assertTrue("content pages are kept", Storage.getInstance().exists(old[3]));
    }

    @Test
    public void b_languageScreenListsLanguagesAndRegisters() throws Exception {
        String shown = AppDriver.screenText();
        assertTrue(shown, shown.contains("English|") && shown.contains("Hindi|"));
        // Exactly one languages request since the start.
        assertEquals(1, AppDriver.hits("GET /tf/1/v1/languages"));
        AppDriver.waitFor(() -> ObjectStore.getInstance().load("imei") != null, 5000, "the stored device id");
        String id = (String) ObjectStore.getInstance().load("imei");
        // Registration ran once, and its id is the one now stored.
        assertTrue(id, AppDriver.hits("GET /tf/1/v1/register") == 1);
        assertEquals(id, ((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId());
        Vector<?> languages = (Vector<?>) ObjectStore.getInstance().load("language");
        assertEquals(2, languages.size());
        assertEquals("English", ((LanguageEntry) languages.elementAt(0)).name);
    }

    @Test
    public void c_languageOpensHomeWithCategories() throws Exception {
        AppDriver.openEnglishHome();
        String shown = AppDriver.screenText();
        assertTrue(shown, shown.contains("Sports|") && shown.contains("My Favs|"));
        // Categories titled Search in any case are left out both of the screen and of the stored
        // list.
        assertFalse("SEARCH entries are skipped: " + shown, shown.toUpperCase().contains("SEARCH"));
        ActionButton news = AppDriver.onUi(() -> (ActionButton) AppDriver.find("News", true));
        assertEquals("News", news.getProperty("TITLE"));
        assertTrue((String) news.getProperty("URL"), ((String) news.getProperty("URL")).endsWith("/lang/en/cat/News"));
        Vector<?> stored = (Vector<?>) ObjectStore.getInstance().load("Englishcategories");
        // Six categories came from the server, and the list stored for English keeps 5 of them.
        assertEquals("News Sports Tech My Taaza My Favs without Search", 5, stored.size());
        assertEquals("News", ((CategoryItem) stored.elementAt(0)).title);
        assertEquals(1, AppDriver.hits("/lang/en/categories"));
        assertEquals("Exit;Settings;", AppDriver.commandLabels());
        // Icons load after the buttons are shown, so the test waits for News to have one.
        AppDriver.waitFor(() -> AppDriver.onUi(() -> news.currentIcon()) != null, 5000, "the News icon");
        // The icon is scaled to the dialog icon size.
        assertEquals(Dialog.getIconSize(), news.currentIcon().getWidth());
        assertTrue(AppDriver.hits("GET /tf/1/v1/img/en-h") >= 3);
    }

    @Test
    public void d_settingsGoesBackToLanguages() throws Exception {
        AppDriver.command("Settings");
        AppDriver.waitForText("Hindi", 5000);
        assertTrue(AppDriver.top() instanceof LanguageScreen);
        // The count is still the one from b_, so the stored list was shown without a new request.
        assertEquals("a stored list needs no new request", 1, AppDriver.hits("GET /tf/1/v1/languages"));
    }

    @Test
    public void e_exitQuits() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        AppDriver.command("Exit");
        AppDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000, "the MIDlet to end");
    }
}
