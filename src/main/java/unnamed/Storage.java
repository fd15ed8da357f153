package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each constructed subclass becomes the shared instance, so getInstance returns null until one is
 * constructed.
 */
public abstract class Storage {
    private static Storage instance;

    private Hashtable categoryIndex;

    static {
        new Bootstrap();
    }

    protected Storage() {
        Storage.instance = this;
    }

    /**
     * Cookies are indexed as domain, then name, then cookie; a cookie with the same domain and
     * name replaces the earlier one.
     */
    public final void register(final Cookie[] source) {
        if (this.categoryIndex == null) {
            this.categoryIndex = new Hashtable();
        }
        for (int i = 0; i < source.length; ++i) {
            final Cookie c = source[i];
            Hashtable cookies;
            if ((cookies = (Hashtable) this.categoryIndex.get(c.getDomain())) == null) {
                cookies = new Hashtable();
                this.categoryIndex.put(c.getDomain(), cookies);
            }
            cookies.put(c.getName(), c);
        }
        // When cookies are enabled, the whole index replaces the stored copy under
        // Cookie.storeName.
        if (Cookie.isEnabled()) {
            if (ObjectStore.isInitialized()) {
                if (Storage.getInstance().exists(Cookie.storeName)) {
                    ObjectStore.getInstance().delete(Cookie.storeName);
                }
                ObjectStore.getInstance().save(Cookie.storeName, this.categoryIndex);
            } else {
                System.out.println("Warning: Storage is not initialized");
            }
        }
    }

    public static String extractHost(final String url) {
        String res = url.substring(url.indexOf("//") + 2);
        final int pathStart = res.indexOf('/');
        if (pathStart >= 0) {
            res = res.substring(0, pathStart);
        }
        return res;
    }

    /**
     * Reloads the index from the store first when cookies are enabled. Returns null, not an empty
     * vector, when nothing matches.
     */
    public final Vector lookup(final String resourcename) {
        Vector res = null;
        if (Cookie.isEnabled()) {
            if (ObjectStore.isInitialized()) {
                this.categoryIndex = (Hashtable) ObjectStore.getInstance().load(Cookie.storeName);
            } else {
                System.out.println("Warning: Storage is not initialized");
            }
        }
        if (this.categoryIndex != null && this.categoryIndex.size() > 0) {
            final String host = extractHost(resourcename), name = host.indexOf(':') < 0 ? host : host.substring(0, host.indexOf(':'));
            final Enumeration categories = this.categoryIndex.keys();
            while (categories.hasMoreElements()) {
                final String category = (String) categories.nextElement();
                // The cookie's domain is the host itself or one of its parent domains.
                if (!name.equals(category) && !name.endsWith(category.startsWith(".") ? category : "." + category)) {
                    continue;
                }
                Hashtable cookies;
                if ((cookies = (Hashtable) this.categoryIndex.get(category)) == null) {
                    continue;
                }
                final Enumeration values = cookies.elements();
                if (res == null) {
                    res = new Vector();
                }
                while (values.hasMoreElements()) {
                    res.addElement(values.nextElement());
                }
            }
        }
        return res;
    }

    public static Storage getInstance() {
        return Storage.instance;
    }

    public abstract Object open(final String p0, final boolean p1, final boolean p2);

    public abstract void writeRecord(final Object p0, final String p1, final String p2);

    /**
     * Only streams are closed; other handles are ignored, and close failures are only logged.
     */
    public void close(final Object handle) {
        try {
            if (handle != null) {
                if (handle instanceof InputStream) {
                    ((InputStream) handle).close();
                }
                if (handle instanceof OutputStream) {
                    ((OutputStream) handle).close();
                }
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    public abstract int getSize(final Object p0);

    public abstract OutputStream openOutput(final Object p0);

    public abstract InputStream openInput(final Object p0);

    public OutputStream createOutput(final String value) {
        return this.openOutput(value);
    }

    public abstract void setEnabled(final Object p0, final boolean p1);

    public abstract int getPosition(final Object p0);

    public abstract String getName(final Object p0);

    public abstract String readString(final String p0, final Object p1);

    public abstract String[] listNames(final String p0, final Object p1);

    public abstract void deleteStore(final String p0);

    public abstract OutputStream openNamedOutput(final String p0);

    public abstract InputStream openNamedInput(final String p0);

    public abstract boolean exists(final String p0);

    public abstract String[] listStores();

    public abstract String[] listEntries();

    public abstract void clearStore(final String p0);

    public abstract void renameStore(final String p0);

    public abstract boolean isSupported(final String p0);

    /**
     * The thread starts at once and is not kept.
     */
    public static void runInThread(final String name, final Runnable run) {
        final Thread t = new Thread(run, name);
        t.start();
    }

    public final void configure(final String value, final boolean flag, final int number) {
    }

    public final void configureOnce(final String value, final boolean flag, final int number) {
    }

    public final void configureLight(final String value, final boolean flag) {
    }
}
