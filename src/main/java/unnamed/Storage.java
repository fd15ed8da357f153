/*
 * Base for the platform storage back end, reached through one static instance that each
 * constructor call replaces, so getInstance returns the most recently built subclass. Besides the
 * abstract file and record operations, it keeps an index of cookies by domain and then by name.
 * register fills that index and saves it through ObjectStore; lookup reloads it and matches it
 * against a URL's host. Loading the class constructs a Bootstrap.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Storage {
    private static Storage instance;

    /**
     * Maps each domain to a Hashtable of name to Cookie. It is created lazily by register and
     * replaced by whatever lookup loads.
     */
    private Hashtable cookieIndex;

    static {
        new Bootstrap();
    }

    protected Storage() {
        Storage.instance = this;
    }

    public final void register(final Cookie[] source) {
        if (this.cookieIndex == null) {
            this.cookieIndex = new Hashtable();
        }
        for (int i = 0; i < source.length; ++i) {
            final Cookie c = source[i];
            Hashtable cookies;
            // A cookie with the same domain and name as an existing one replaces it.
            if ((cookies = (Hashtable) this.cookieIndex.get(c.getDomain())) == null) {
                cookies = new Hashtable();
                this.cookieIndex.put(c.getDomain(), cookies);
            }
            cookies.put(c.getName(), c);
        }
        // When cookies are enabled, the whole index is written back after any old stored copy is
        // deleted. Without an initialised ObjectStore, only a warning is printed and the index
        // stays in memory only.
        if (Cookie.isEnabled()) {
            if (ObjectStore.isInitialized()) {
                if (Storage.getInstance().exists(Cookie.storeName)) {
                    ObjectStore.getInstance().delete(Cookie.storeName);
                }
                ObjectStore.getInstance().save(Cookie.storeName, this.cookieIndex);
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

    public final Vector lookup(final String url) {
        Vector res = null;
        // When cookies are enabled and ObjectStore is ready, the saved index replaces the one in
        // memory before matching.
        if (Cookie.isEnabled()) {
            if (ObjectStore.isInitialized()) {
                this.cookieIndex = (Hashtable) ObjectStore.getInstance().load(Cookie.storeName);
            } else {
                System.out.println("Warning: Storage is not initialized");
            }
        }
        if (this.cookieIndex != null && this.cookieIndex.size() > 0) {
            // The port is cut off before matching, so h.b:81 is compared as h.b.
            final String host = extractHost(url), name = host.indexOf(':') < 0 ? host : host.substring(0, host.indexOf(':'));
            final Enumeration domains = this.cookieIndex.keys();
            while (domains.hasMoreElements()) {
                // For host a.h.b, the domains h.b and .h.b both match through the .h.b suffix,
                // while ah.b would not.
                final String domain = (String) domains.nextElement();
                // The cookie's domain is the host itself or one of its parent domains.
                if (!name.equals(domain) && !name.endsWith(domain.startsWith(".") ? domain : "." + domain)) {
                    continue;
                }
                Hashtable cookies;
                if ((cookies = (Hashtable) this.cookieIndex.get(domain)) == null) {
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
        // Null, not an empty vector, when no domain matches or the index is empty.
        return res;
    }

    public static Storage getInstance() {
        return Storage.instance;
    }

    public abstract Object open(final String name, final boolean write, final boolean create);

    public abstract void writeRecord(final Object handle, final String text, final String encoding);

    /**
     * Closes the handle only if it is an InputStream or OutputStream; null and other handle types
     * are ignored. Close errors are printed rather than thrown.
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

    public abstract int getSize(final Object handle);

    public abstract OutputStream openOutput(final Object handle);

    public abstract InputStream openInput(final Object handle);

    /**
     * Passes the name straight to openOutput as the handle.
     */
    public OutputStream createOutput(final String handle) {
        return this.openOutput(handle);
    }

    public abstract void setEnabled(final Object handle, final boolean enabled);

    public abstract int getPosition(final Object handle);

    public abstract String getName(final Object handle);

    public abstract String readString(final String encoding, final Object handle);

    public abstract String[] listNames(final String prefix, final Object handle);

    public abstract void deleteStore(final String name);

    public abstract OutputStream openNamedOutput(final String name);

    public abstract InputStream openNamedInput(final String name);

    public abstract boolean exists(final String name);

    public abstract String[] listStores();

    public abstract String[] listEntries();

    public abstract void clearStore(final String name);

    public abstract void renameStore(final String name);

    public abstract boolean isSupported(final String name);

    /**
     * Starts run at once on a new thread with the given name and does not wait for it.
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
