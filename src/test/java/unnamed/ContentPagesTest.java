/*
 * Drives one app instance through the content screens in name order, each test starting where the
 * previous one left off: a_ and b_ end on the home screen, c_ leaves page two of News open for d_,
 * and g_ exits. The checks combine the screen's texts, server request counts from AppDriver.hits,
 * and the ObjectStore records the app keeps, named cnt. and ts. for stored pages. Error cases are
 * forced by rewriting those records, by putting a folder in the photo's place, and by a security
 * manager that refuses writes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppDriver.tap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilePermission;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The content jobs (category pages, personal categories, image preview and save), then the error
 * paths they rest on, all from one app start in the English home.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContentPagesTest {

    /**
     * Request prefix for the English News category; each test appends the offset and "&limit=6",
     * six items to a page.
     */
    static final String NEWS = "/lang/en/cat/News?&iconlarge=64&iconsmall=48&offset=";

    @BeforeClass
    public static void startApp() throws Exception {
        AppDriver.startToLanguages();
        // Every test assumes the English home screen, or a screen reached from it, as its start.
        AppDriver.openEnglishHome();
    }

    @Test
    public void a_categoryPageShowsItemsAndPagesThroughThem() throws Exception {
        tap("News");
        AppDriver.waitForText("Schools reopen", 10000);
        String shown = AppDriver.screenText();
        assertTrue(shown, shown.contains("|>>|") && !shown.contains("<<") && !shown.contains("Rock & roll night"));
        assertEquals(1, AppDriver.hits(NEWS + "0&limit=6"));
        // The first page is stored as a six-item Vector under cnt.EnglishNews0, with its timestamp
        // record under ts.EnglishNews0.
        assertEquals(6, ((Vector<?>) ObjectStore.getInstance().load("cnt.EnglishNews0")).size());
        assertEquals("8", ((Object[]) ObjectStore.getInstance().load("ts.EnglishNews0"))[2]);
        // The first button shows the thumbnail the server drew for n1, not the placeholder.
        int expected = ImageIO.read(new ByteArrayInputStream(ContentServer.image("n1", 64, 64, "png"))).getRGB(0, 0);
        // The expected colour is the top-left pixel of the server's own 64x64 PNG for n1. It is
        // masked to RGB because iconColour drops the alpha byte.
        AppDriver.waitFor(() -> iconColour("Budget passed in late vote") == (expected & 0xFFFFFF), 5000, "the thumbnail");

        tap(">>");
        AppDriver.waitForText("Harvest festival", 10000);
        shown = AppDriver.screenText();
        // The second page shows "<<" only: ">>" is gone once no items follow.
        assertTrue(shown, shown.contains("|<<|") && !shown.contains(">>") && !shown.contains("Schools reopen"));
        assertEquals(1, AppDriver.hits(NEWS + "6&limit=6"));

        tap("<<");
        AppDriver.waitForText("Schools reopen", 10000);
        // The request count stays at 1 because page one comes from the store while its timestamp
        // is fresh.
        assertEquals("a fresh stored page needs no request", 1, AppDriver.hits(NEWS + "0&limit=6"));
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
        assertTrue(AppDriver.top() instanceof HomeScreen);
    }

    @Test
    public void b_personalCategoryChoiceIsStoredAndOpensItsItems() throws Exception {
        tap("My Taaza");
        // The first visit shows an info text; Ok leads on to the category choice.
        AppDriver.waitForText("going to Menu --> Add", 10000);
        AppDriver.command("Ok");
        assertTrue(AppDriver.screenText().contains("My Taaza Categories|"));
        tick("News");
        tick("Tech");
        AppDriver.command("Continue");
        AppDriver.waitForText("Budget passed in late vote", 10000);
        Vector<?> stored = (Vector<?>) ObjectStore.getInstance().load(CategoriesForm.STORAGE_KEY);
        assertEquals(2, stored.size());
        assertEquals("Tech", ((Object[]) stored.elementAt(1))[0]);
        // The categories go into the request comma-joined, in the order they were stored.
        assertEquals(1, AppDriver.hits("/mytaaza?categories=News,Tech&iconlarge=64&iconsmall=48&offset=0&limit=6"));
        tap(">>");
        AppDriver.waitForText("Phone review", 10000);

        AppDriver.command("Add");
        AppDriver.waitForText("Sports", 10000);
        // Add fetches the category list again, making two requests so far, and ticks the stored
        // choice.
        assertEquals(2, AppDriver.hits("/lang/en/mytaaza/categories"));
        assertEquals("News and Tech are ticked", "true,false,true", ticks("News") + "," + ticks("Sports") + "," + ticks("Tech"));
        // tick toggles, so this leaves Sports and Tech ticked.
        tick("News");
        tick("Sports");
        // Back applies the new choice and shows its first page.
        AppDriver.command("Back");
        AppDriver.waitForText("Cup final highlights", 10000);
        tap(">>");
        AppDriver.waitForText("Chess champion", 10000);
        assertFalse("page 2 of the new choice", AppDriver.screenText().contains("Rock & roll night"));
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
        tap("My Taaza");
        AppDriver.waitForText("Cup final highlights", 10000);
        // The count stays 2: with a stored choice, My Taaza opens its items without showing the
        // list.
        assertEquals("later visits skip the choice", 2, AppDriver.hits("/lang/en/mytaaza/categories"));
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
    }

    @Test
    public void c_imageItemIsPreviewedSavedAndLeftForItsPage() throws Exception {
        tap("News");
        AppDriver.waitForText("Schools reopen", 10000);
        tap(">>");
        AppDriver.waitForText("Harvest festival", 10000);
        openImage("Harvest festival");
        assertTrue(AppDriver.screenText().contains("Farmers celebrate a good year."));
        // Opening the image item fetches its photo exactly once.
        assertEquals(1, AppDriver.hits("GET /tf/1/v1/photo/n8.jpg"));
        AppDriver.command("Save");
        AppDriver.waitForText("Image saved", 5000);
        // The saved file holds exactly the bytes the server sent for n8 at 240x180, at the path
        // photo() computes.
        assertArrayEquals(ContentServer.image("n8", 240, 180, "jpg"), Files.readAllBytes(photo("Harvest festival").toPath()));
        AppDriver.command("Ok");
        // Once Ok closes the message, the preview's own commands are back.
        assertEquals("Save;Back;", AppDriver.commandLabels());
        AppDriver.command("Back");
        AppDriver.waitForText("Harvest festival", 10000);
        assertTrue(AppDriver.screenText().contains("|<<|"));
        // Back shows page two from the store, so no second request is made.
        assertEquals("the same page, from storage", 1, AppDriver.hits(NEWS + "6&limit=6"));
    }

    @Test
    public void d_lastPageArrowIsDeadAndStalePageIsFetchedAgain() throws Exception {
        // On the last page the ">>" place is blank and a tap there asks for nothing.
        int[] at = AppDriver.onUi(() -> {
            // The third child of the row holding "<<" is the ">>" place, which is disabled on the
            // last page.
            Container next = ((Panel) AppDriver.find("<<", true).getParent()).getChild(2);
            assertFalse(next.isEnabled());
            return new int[] {next.getAbsoluteX() + next.getWidth() / 2, next.getAbsoluteY() + next.getHeight() / 2};
        });
        AppDriver.display().pointerPressed(at[0], at[1]);
        AppDriver.display().pointerReleased(at[0], at[1]);
        Thread.sleep(500);
        // No request for offset 12 means the tap asked for nothing.
        assertEquals(0, AppDriver.hits(NEWS + "12"));
        assertTrue(AppDriver.screenText().contains("Harvest festival"));

        AppDriver.onUi(() -> {
            // Setting the record's first field to "0" makes the stored page one count as stale.
            ObjectStore.getInstance().save("ts.EnglishNews0", new Object[] {"0", "600000", "8"});
            return null;
        });
        tap("<<");
        AppDriver.waitForText("Schools reopen", 10000);
        assertEquals("a stale page is requested again", 2, AppDriver.hits(NEWS + "0&limit=6"));
        // The refetch writes a new first field into the timestamp record.
        assertFalse("0".equals(((Object[]) ObjectStore.getInstance().load("ts.EnglishNews0"))[0]));
    }

    @Test
    public void e_emptyPageSaysNoItems() throws Exception {
        // A stored personal category that the server no longer has: its page comes back empty.
        AppDriver.onUi(() -> {
            Vector<Object> gone = new Vector<>();
            gone.addElement(new Object[] {"Weather", "", ""});
            // This overwrites the personal choice with a single category the server has no items
            // for.
            ObjectStore.getInstance().save(CategoriesForm.STORAGE_KEY, gone);
            return null;
        });
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
        tap("My Taaza");
        AppDriver.waitForText("No Items found", 10000);
        assertEquals(1, AppDriver.hits("/mytaaza?categories=Weather&iconlarge=64&iconsmall=48&offset=0&limit=6"));
        String shown = AppDriver.screenText();
        // An empty page shows neither paging arrow.
        assertFalse(shown, shown.contains(">>") || shown.contains("<<"));
        AppDriver.command("Back");
        AppDriver.waitForText("My Favs", 5000);
    }

    @Test
    public void f_photoFolderThatCannotBeWritten() throws Exception {
        tap("News");
        AppDriver.waitForText("Schools reopen", 10000);
        openImage("Flood waters recede");
        // a folder under the photo's name: the write fails
        File taken = new File(photo("Flood waters recede"), "kept");
        // A folder at the photo's path makes the file write fail.
        assertTrue(taken.mkdirs());
        AppDriver.command("Save");
        AppDriver.waitForText("Image could not be saved", 5000);
        AppDriver.command("Ok");
        // Both folders are removed, so the next save fails only because of the security manager.
        assertTrue(taken.delete() && taken.getParentFile().delete());
        // JSR-75 reports a folder the MIDlet may not write with a SecurityException: deny writes in
        // the emulator's photo folder while saving.
        System.setSecurityManager(new SecurityManager() {
            // Only write or delete file permissions on paths inside the emulator's photo folder
            // are refused; every other check passes.
            public void checkPermission(Permission p) {
                if (p instanceof FilePermission && p.getName().contains("filesystem") && p.getName().contains("taazame")
                        && p.getActions().matches(".*(write|delete).*")) {
                    throw new SecurityException(p.toString());
                }
            }
        });
        try {
            // command() settles before returning, so the save is attempted while writes are
            // refused. The finally clause removes the manager even if command throws.
            AppDriver.command("Save");
        } finally {
            System.setSecurityManager(null);
        }
        AppDriver.waitForText("Image could not be saved", 5000);
        // A refused save leaves no file behind.
        assertFalse(photo("Flood waters recede").exists());
        AppDriver.command("Ok");
        AppDriver.command("Back");
        AppDriver.waitForText("Schools reopen", 10000);
    }

    @Test
    public void g_exitQuits() throws Exception {
        // g_ runs last in name order, so ending the MIDlet affects no other test in this class.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        AppDriver.command("Exit");
        AppDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000, "the MIDlet to end");
    }

    /** Taps the button once its place stops moving (icons and the ad row arrive after a screen shows). */
    static void openImage(String title) throws Exception {
        tap(title);
        // The test waits until the preview form is on top and reports its image as loaded. The
        // screen's first text is then expected to be the item's title.
        AppDriver.waitFor(() -> AppDriver.top() instanceof ImagePreviewForm
            && AppDriver.onUi(() -> ImagePreviewForm.isLoaded((ImagePreviewForm) ScreenManager.getInstance().peek())), 10000, "the image");
        assertTrue(AppDriver.screenText().startsWith(title + "|"));
    }

    static File photo(String title) {
        // The path is the emulator's file system under fileRoot, then the first root with its
        // first eight characters dropped, then the app's base URL and the title with ".jpg".
        return new File(AppDriver.fileRoot, ".microemulator/filesystem/" + FileUtil.listRoots()[0].substring(8)
            + AppMidlet.getBaseUrl() + title + ".jpg");
    }

    static int iconColour(String title) throws Exception {
        return AppDriver.onUi(() -> {
            // Reads the button's private icon by reflection and samples its pixel at (0, 0).
            Field f = Label.class.getDeclaredField("icon");
            f.setAccessible(true);
            int[] rgb = new int[1];
            ((javax.microedition.lcdui.Image) ((Image) f.get(AppDriver.find(title, true))).getImage()).getRGB(rgb, 0, 1, 0, 0, 1, 1);
            return rgb[0] & 0xFFFFFF;
        });
    }

    /** The check box in the category row with this name. */
    static CheckBox box(String name) {
        // The button named name and its check box share a parent row; the first CheckBox in that
        // row is returned.
        Panel row = AppDriver.find(name, true).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChild(i) instanceof CheckBox) {
                return (CheckBox) row.getChild(i);
            }
        }
        throw new AssertionError("no check box for " + name);
    }

    static boolean ticks(String name) throws Exception {
        return AppDriver.onUi(() -> box(name).isSelected());
    }

    static void tick(String name) throws Exception {
        // The box's middle is computed on the UI thread, then tapped like a user would.
        int[] at = AppDriver.onUi(() -> {
            CheckBox b = box(name);
            return new int[] {b.getAbsoluteX() + b.getWidth() / 2, b.getAbsoluteY() + b.getHeight() / 2};
        });
        boolean was = ticks(name);
        AppDriver.display().pointerPressed(at[0], at[1]);
        AppDriver.display().pointerReleased(at[0], at[1]);
        // Waiting for the state to flip makes a tap that did not register fail within 2 s.
        AppDriver.waitFor(() -> ticks(name) != was, 2000, name + " ticked");
    }
}
