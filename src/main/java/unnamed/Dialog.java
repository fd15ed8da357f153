package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Message dialogs and the device's constants (icon size, streaming protocol and video format),
 * the properties loader and the exit. An instance is a message dialog's command: it takes the
 * dialog down, then runs the caller's action.
 */
public final class Dialog extends Command {

    private static String protocol = "http";
    private static String videoFormat = "3gp";

    private final Screen screen;
    private final Command action;

    private Dialog(Screen screen, Command action) {
        super(action.getLabel());
        this.screen = screen;
        this.action = action;
    }

    public void execute(Event event) {
        screen.dispose();
        action.execute(event);
    }

    /**
     * Picks the protocol ("rtsp" when the device streams it, else "http") and the first format of
     * 3gp, mp4, wav and mp3 whose content type the device plays over it (else 3gp).
     */
    public static void init() {
        PlatformInfo info = new PlatformInfo();
        if (contains(info.getSupportedProtocols(), "rtsp")) {
            protocol = "rtsp";
        }
        Object[] types = info.getSupportedContentTypes(protocol);
        String[] formats = {"3gp", "video/3gpp", "mp4", "video/mp4", "wav", "audio/x-wav", "mp3", "audio/mpeg"};
        for (int i = 0; i < formats.length; i += 2) {
            if (contains(types, formats[i + 1])) {
                videoFormat = formats[i];
                break;
            }
        }
    }

    private static boolean contains(Object[] values, String value) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (value.equals(values[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the message with ok and cancel (those given with a label) as its commands, or an
     * "Ok" when there are none, so that the dialog can always be closed.
     */
    public static void show(String message, Command ok, Command cancel) {
        Screen screen = new Screen();
        TextArea text = new TextArea(message);
        text.setMultiline(true);
        screen.addComponent(text);
        addCommand(screen, ok);
        addCommand(screen, cancel);
        if (screen.getCommandCount() == 0) {
            addCommand(screen, new Command("Ok"));
        }
        screen.show();
    }

    private static void addCommand(Screen screen, Command action) {
        if (action != null && action.getLabel() != null && action.getLabel().length() > 0) {
            screen.addCommand(new Dialog(screen, action));
        }
    }

    public static void showMessage(String message, Command ok, Command cancel) {
        show(message, ok, cancel);
    }

    public static void showSecurityError() {
        show("The application was not given the permissions it needs.", new ExitAction(null, "Exit"), null);
    }

    public static void exitApplication() {
        AppContext.getInstance().getMidlet().notifyDestroyed();
    }

    public static void exit() {
        exitApplication();
    }

    /**
     * Reads the resource's "key=value" lines (UTF-8) into out as KeyValuePairs, the key trimmed
     * and lower-cased, the value trimmed; blank lines and "#" comments are skipped.
     */
    public static void loadProperties(String path, Vector out) throws IOException {
        InputStream in = Dialog.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("No resource " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
        }
        in.close();
        String text = new String(bytes.toByteArray(), "UTF-8");
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0 && !line.startsWith("#")) {
                out.addElement(new KeyValuePair(line.substring(0, equals).trim().toLowerCase(),
                        line.substring(equals + 1).trim()));
            }
        }
    }

    /**
     * The edge of the square icons: 64 on displays wider than 240, else 48.
     */
    public static int getIconSize() {
        return AppContext.getInstance().getWidth() > 240 ? 64 : 48;
    }

    public static int getImageSize() {
        return getIconSize();
    }

    public static int getThumbnailSize() {
        return getIconSize();
    }

    public static int getDefaultSize() {
        return getIconSize();
    }

    public static int getScreenSize() {
        return getIconSize();
    }

    public static String getProtocol() {
        return protocol;
    }

    public static String getVideoFormat() {
        return videoFormat;
    }
}
