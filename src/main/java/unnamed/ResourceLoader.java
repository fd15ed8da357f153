package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A resource bundle: UTF-8 text of sections. A line "[table Name]", "[theme Name]" or
 * "[image Name]" starts a section; "key=value" lines fill it; blank lines and lines starting with
 * '#' are skipped. An image section's "file" names an image file beside the bundle.
 */
public final class ResourceLoader {
    private final String dir;
    private final Hashtable sections = new Hashtable();

    private ResourceLoader(String dir, String text) {
        this.dir = dir;
        Hashtable section = null;
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new Hashtable();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && eq > 0 && !line.startsWith("#")) {
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * Reads the bundle at a resource path, e.g. "/res/qvga/images.res".
     */
    public static ResourceLoader load(String path) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + " not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new ResourceLoader(path.substring(0, path.lastIndexOf('/') + 1), new String(out.toByteArray(), "UTF-8"));
    }

    /**
     * null when the bundle has no such image or its file cannot be read.
     */
    public Image loadImage(String name) {
        Hashtable section = (Hashtable) sections.get("image " + name);
        try {
            return section == null ? null : Image.load(dir + section.get("file"));
        } catch (IOException e) {
            return null;
        }
    }

    public Hashtable loadTable(String name) {
        return (Hashtable) sections.get("table " + name);
    }

    public Theme loadTheme(String name) {
        Hashtable section = (Hashtable) sections.get("theme " + name);
        return section == null ? null : new Theme(section);
    }
}
