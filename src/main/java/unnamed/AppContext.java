package unnamed;

import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The display: one Canvas, whose native commands the device shows on its soft keys, and one UI
 * thread that runs the posted Runnables in order. The Canvas's key, pointer and command events
 * are queued to that thread, which also paints the screen (ScreenController, then the dialogs over
 * it) into the buffer the Canvas shows.
 */
public final class AppContext implements Runnable {

    private static AppContext instance;

    private final MIDlet midlet;
    private final DeviceIdentity identity;
    private final Surface canvas = new Surface();
    private final Thread thread = new Thread(this);
    private final Vector queue = new Vector();
    /**
     * The Screens shown over the form, the top one last.
     */
    final Vector dialogs = new Vector();
    /**
     * The native commands now on the Canvas.
     */
    private Vector shownCommands = new Vector();
    /**
     * The commands updateCommands chose, until the event thread puts them on the Canvas.
     */
    private Vector pendingCommands;
    private final Runnable nativeUpdate = new Native();
    private boolean touch = true;
    private int slots = 1;

    private AppContext(MIDlet midlet) {
        this.midlet = midlet;
        identity = new DeviceIdentity(midlet);
        canvas.setCommandListener(canvas);
        // Measured in full-screen mode: full screen stays on displays larger than 240x320 (the vga
        // screens); smaller ones keep the device's soft-key bar, which shows the commands.
        canvas.setFullScreenMode(true);
        canvas.setFullScreenMode(canvas.getWidth() > 240 && canvas.getHeight() > 320);
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /**
     * Once, at start: the Canvas goes on the display and the screen is made before the UI thread
     * starts.
     */
    public static void init(MIDlet midlet) {
        instance = new AppContext(midlet);
        ScreenController.init();
        instance.thread.start();
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static boolean isConnected() {
        return true;
    }

    public MIDlet getMidlet() {
        return midlet;
    }

    /**
     * The app runs only as a MIDlet, so there is no other mode to switch to.
     */
    public void setMidletMode(boolean midletMode) {
    }

    /**
     * 0, unknown: MIDP does not tell the kind of keyboard.
     */
    public int getKeyboardType() {
        return 0;
    }

    public boolean hasTouchScreen() {
        return canvas.hasPointerEvents();
    }

    public void setTouchEnabled(boolean enabled) {
        touch = enabled;
    }

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    public int getDisplayWidth() {
        return getWidth();
    }

    public int getDisplayHeight() {
        return getHeight();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public void callSerially(Runnable task) {
        synchronized (queue) {
            queue.addElement(task);
            queue.notify();
        }
    }

    public void post(Runnable task) {
        callSerially(task);
    }

    public void schedule(Runnable task) {
        callSerially(task);
    }

    /**
     * Drops the task if it is still queued.
     */
    public void cancel(Runnable task) {
        queue.removeElement(task);
    }

    public boolean isMainThread() {
        return Thread.currentThread() == thread;
    }

    /**
     * Queues one painting of the screen, unless one is queued already.
     */
    public void repaint() {
        synchronized (queue) {
            if (!queue.contains(canvas)) {
                callSerially(canvas);
            }
        }
    }

    /**
     * Puts the Canvas back on the display (an ad may have taken it) and repaints it.
     */
    public void flush() {
        Display.getDisplay(midlet).setCurrent(canvas);
        repaint();
    }

    public Object getDeviceIdentity() {
        return identity;
    }

    public Object getIdentity() {
        return identity;
    }

    /**
     * A handle that leaves the object to the garbage collector; loadObject then gives null.
     */
    public Object saveObject(Object value) {
        return new WeakReference(value);
    }

    public Object loadObject(Object handle) {
        return ((WeakReference) handle).get();
    }

    /**
     * The MIDlet's application property, else the system property, else the fallback.
     */
    public Object getValue(String key, String fallback) {
        String value = midlet.getAppProperty(key);
        if (value == null) {
            value = System.getProperty(key);
        }
        return value == null ? fallback : value;
    }

    public String getProperty(String key, String fallback) {
        return new PlatformInfo().getProperty(key, fallback);
    }

    /**
     * The game action of the key (Canvas.FIRE is 8), or 0.
     */
    public int getKeyAction(int keyCode) {
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public AppContext getDisplay() {
        return this;
    }

    /**
     * Hands the URL to the device (browser or player).
     */
    public void openItem(String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The top dialog while one is up, else the top form.
     */
    public BaseForm getCurrentDisplay() {
        if (!dialogs.isEmpty()) {
            return (BaseForm) dialogs.lastElement();
        }
        return ScreenManager.getInstance() == null ? null : ScreenManager.getInstance().peek();
    }

    public Object getCurrentOwner() {
        return getCurrentDisplay();
    }

    /**
     * The slots RequestWorker raises for a critical request and puts back after it.
     */
    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    /**
     * Puts the commands of the top dialog, else the screen's, on the Canvas as native Commands.
     */
    synchronized void updateCommands() {
        BaseForm top = dialogs.isEmpty() ? null : (BaseForm) dialogs.lastElement();
        Vector actions = top == null ? ScreenController.getInstance().commands : top.commands;
        pendingCommands = new Vector();
        for (int i = 0; i < actions.size(); i++) {
            pendingCommands.addElement(new CommandItem(top, (Command) actions.elementAt(i), i));
        }
        Display.getDisplay(midlet).callSerially(nativeUpdate);
    }

    /**
     * The UI thread: runs the queued tasks in order. A task that throws is reported and skipped.
     */
    public void run() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                task = (Runnable) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The Canvas. Its events go to the UI thread; run() paints the screen there.
     */
    private final class Surface extends Canvas implements Runnable, CommandListener {
        private Image buffer;

        public void run() {
            int width = getWidth(), height = getHeight();
            if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
                buffer = Image.createImage(width, height);
            }
            javax.microedition.lcdui.Graphics g = buffer.getGraphics();
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
            Graphics graphics = new Graphics(g);
            // Laid out first, so an icon or text that arrived since shows at its size.
            ScreenController.getInstance().validate();
            ScreenController.getInstance().getRootPanel().paint(graphics);
            for (int i = 0; i < dialogs.size(); i++) {
                ((Screen) dialogs.elementAt(i)).getContainer().paint(graphics);
            }
            Display.getDisplay(midlet).callSerially(nativeUpdate);
        }

        protected void paint(javax.microedition.lcdui.Graphics g) {
            if (buffer != null) {
                g.drawImage(buffer, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
            }
        }

        protected void keyPressed(int keyCode) {
            callSerially(new Input(0, keyCode, 0, null));
        }

        protected void keyRepeated(int keyCode) {
            keyPressed(keyCode);
        }

        protected void pointerReleased(int x, int y) {
            if (touch) {
                callSerially(new Input(1, x, y, null));
            }
        }

        protected void sizeChanged(int width, int height) {
            callSerially(new Input(2, width, height, null));
        }

        protected void showNotify() {
            callSerially(new Input(3, 0, 0, null));
        }

        protected void hideNotify() {
            callSerially(new Input(4, 0, 0, null));
        }

        public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
            callSerially(new Input(5, 0, 0, ((CommandItem) command).action));
        }
    }

    /**
     * Changes the Canvas (its commands, a repaint) on the device's event thread, where lcdui calls
     * do not race the device's own event loop.
     */
    private final class Native implements Runnable {
        public void run() {
            synchronized (AppContext.this) {
                if (pendingCommands != null) {
                    for (int i = 0; i < shownCommands.size(); i++) {
                        canvas.removeCommand((javax.microedition.lcdui.Command) shownCommands.elementAt(i));
                    }
                    for (int i = 0; i < pendingCommands.size(); i++) {
                        canvas.addCommand((javax.microedition.lcdui.Command) pendingCommands.elementAt(i));
                    }
                    shownCommands = pendingCommands;
                    pendingCommands = null;
                }
            }
            canvas.repaint();
        }
    }

    /**
     * A Canvas event for the screen, run on the UI thread: 0 key press, 1 pointer release, 2 new
     * size, 3 shown, 4 hidden, 5 command.
     */
    private static final class Input implements Runnable {
        private final int kind;
        private final int x;
        private final int y;
        private final Command action;

        Input(int kind, int x, int y, Command action) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.action = action;
        }

        public void run() {
            ScreenController screen = ScreenController.getInstance();
            switch (kind) {
            case 0:
                screen.onKeyDown(x);
                break;
            case 1:
                screen.onPointerReleased(x, y);
                break;
            case 2:
                screen.onSizeChanged(x, y);
                screen.updateSelection();
                break;
            case 3:
                screen.onActivate();
                break;
            case 4:
                screen.onDeactivate();
                break;
            default:
                action.execute(new Event(action));
            }
        }
    }
}
