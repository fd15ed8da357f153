package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the stand-in server and the real MIDlet on MicroEmulator's headless 240x320 device, once
 * per test JVM (surefire forks one JVM per test class), and drives the app as a user does: keys,
 * taps and the soft-key commands, through the emulator's own entry points.
 */
final class AppDriver {

    static ContentServer server;
    static File fileRoot;

    private AppDriver() {
    }

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        fileRoot = Files.createTempDirectory("fsroot").toFile();
        // MicroEmulator's JSR-75 file system lives under user.home.
        System.setProperty("user.home", fileRoot.getPath());
        server = ContentServer.start(8480, "stubs/server/unnamed/content.txt");
        org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
            "--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system", "unnamed.AppMidlet"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Runs the task on the app's UI thread and returns its result. */
    static <T> T onUi(final Callable<T> task) throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        AppContext.getInstance().callSerially(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Throwable t) {
                    result[1] = t;
                }
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("UI thread busy");
        }
        if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Presses the soft-key command with this label on the current screen. */
    static void command(String label) throws Exception {
        settle();
        Vector<?> commands = display().getCurrentUI().getCommandsUI();
        for (Object ui : commands) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, display().getCurrent());
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + commandLabels());
    }

    static String commandLabels() throws Exception {
        settle();
        StringBuilder labels = new StringBuilder();
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.append(((CommandUI) ui).getCommand().getLabel()).append(';');
        }
        return labels.toString();
    }

    /**
     * Taps the middle of the first shown button whose text is this, scrolled into view, once it
     * stands still (icons and the ad row arrive after a screen shows and move the buttons).
     */
    static void tap(String text) throws Exception {
        Callable<int[]> middle = () -> onUi(() -> {
            Container c = find(text, true);
            if (c == null) {
                return null;
            }
            c.getParent().scrollComponentToVisible(c); // as the arrow keys scroll to it
            return new int[] {c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2};
        });
        int[][] at = {middle.call(), null};
        waitFor(() -> {
            Thread.sleep(200);
            at[1] = at[0];
            at[0] = middle.call();
            return at[0] != null && java.util.Arrays.equals(at[0], at[1]);
        }, 10000, "the button " + text + " in place, in " + screenText());
        display().pointerPressed(at[0][0], at[0][1]);
        display().pointerReleased(at[0][0], at[0][1]);
        settle();
    }

    /** The texts shown: the screen's, then the dialogs', separated by '|'. */
    static String screenText() throws Exception {
        return onUi(() -> {
            StringBuilder out = new StringBuilder();
            collect(ScreenController.getInstance().getRootPanel(), out, null, false);
            for (Object dialog : AppContext.getInstance().dialogs) {
                collect(((Screen) dialog).getContainer(), out, null, false);
            }
            return out.toString();
        });
    }

    /** Must be called on the UI thread. The top dialog is searched first. */
    static Container find(String text, boolean buttonsOnly) {
        Vector<?> dialogs = AppContext.getInstance().dialogs;
        Container[] hit = new Container[1];
        for (int i = dialogs.size() - 1; i >= 0 && hit[0] == null; i--) {
            collect(((Screen) dialogs.get(i)).getContainer(), new StringBuilder(), text, buttonsOnly, hit);
        }
        if (hit[0] == null) {
            collect(ScreenController.getInstance().getRootPanel(), new StringBuilder(), text, buttonsOnly, hit);
        }
        return hit[0];
    }

    private static void collect(Container c, StringBuilder out, String wanted, boolean buttonsOnly) {
        collect(c, out, wanted, buttonsOnly, new Container[1]);
    }

    private static void collect(Container c, StringBuilder out, String wanted, boolean buttonsOnly, Container[] hit) {
        if (c == null || !c.isVisible()) {
            return;
        }
        String text = textOf(c);
        if (text != null && text.trim().length() > 0) {
            out.append(text).append('|');
            if (hit[0] == null && text.equals(wanted) && (!buttonsOnly || c instanceof ActionButton)) {
                hit[0] = c;
            }
        }
        if (c instanceof Panel) {
            Panel p = (Panel) c;
            for (int i = 0; i < p.getChildCount(); i++) {
                collect(p.getChild(i), out, wanted, buttonsOnly, hit);
            }
        }
    }

    static String textOf(Container c) {
        if (c instanceof Label) {
            return ((Label) c).getText();
        }
        if (c instanceof TextArea) {
            try {
                Field f = TextArea.class.getDeclaredField("text");
                f.setAccessible(true);
                return (String) f.get(c);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    static void waitForText(String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        String shown = screenText();
        while (!shown.contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown in: " + shown);
            }
            Thread.sleep(100);
            shown = screenText();
        }
    }

    static void waitFor(Callable<Boolean> condition, long millis, String what) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /** The number of server requests whose record contains the text. */
    static int hits(String text) {
        int n = 0;
        synchronized (server.records) {
            for (String r : server.records) {
                if (r.contains(text)) {
                    n++;
                }
            }
        }
        return n;
    }

    static BaseForm top() throws Exception {
        return onUi(() -> ScreenManager.getInstance().peek());
    }

    /** Starts the app and waits for the language screen after the splash. */
    static void startToLanguages() throws Exception {
        start();
        waitFor(() -> ScreenManager.getInstance() != null && ScreenManager.getInstance().peek() instanceof LanguageScreen,
            20000, "the language screen");
        waitForText("English", 10000);
    }

    /** From the language screen: the English home screen with its categories. */
    static void openEnglishHome() throws Exception {
        tap("English");
        waitForText("News", 10000);
    }

    /** Taps the top dialog's n-th button (0 first, in tree order), e.g. one that shows only an icon. */
    static ActionButton tapDialogButton(int n) throws Exception {
        Object[] hit = onUi(() -> {
            Vector<Object> buttons = new Vector<>();
            ((Screen) AppContext.getInstance().dialogs.lastElement()).getContainer().collectFocusables(buttons);
            Container c = (Container) buttons.get(n);
            return new Object[] {c, c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2};
        });
        display().pointerPressed((Integer) hit[1], (Integer) hit[2]);
        display().pointerReleased((Integer) hit[1], (Integer) hit[2]);
        settle();
        return (ActionButton) hit[0];
    }

    /**
     * Waits until the emulator has handed the app the events sent so far (its event thread runs
     * them in order after key(), tap() and command() return) and the UI thread has run them.
     */
    static void settle() throws Exception {
        onUi(() -> null); // what the UI thread hands the emulator (commands, repaints) is queued
        DisplayAccess access = display();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        CountDownLatch passed = new CountDownLatch(1);
        if (access != null) {
            access.getDisplay().callSerially(passed::countDown);
        }
        long end = System.currentTimeMillis() + 10000;
        while (access != null && !passed.await(100, TimeUnit.MILLISECONDS)) {
            if (MIDletBridge.getCurrentMIDlet() != midlet) {
                return; // the MIDlet has ended
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("emulator busy");
            }
        }
        onUi(() -> null);
    }
}
