/*
 * Keeps up to ten values in memory, each stamped with the time it was put. When full, it moves the
 * oldest to AppContext's saved-object storage and keeps the handle that saveObject returns. get
 * looks in memory first, then reloads a saved value and puts it back in memory, which may push
 * another entry out. The timestamp changes only on put, so reading a value does not keep it in
 * memory any longer.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ObjectCache {

    private int maxSize;
    private Hashtable entries;
    private Hashtable persisted;
    private int counter;
    private Vector keyOrder;

    {
        this.maxSize = 10;
        this.entries = new Hashtable();
        this.persisted = new Hashtable();
        this.counter = 0;
        this.keyOrder = new Vector();
    }

    public final void put(final Object key, final Object value) {
        // Eviction runs before the new put, so putting a key already present in a full cache still
        // moves one entry out. Among equal times, the last one enumerated is chosen.
        if (this.maxSize <= this.entries.size()) {
            final Enumeration cacheKeys = this.entries.keys();
            long oldestTime = System.currentTimeMillis();
            Object oldestKey = null;
            Object[] oldestItem = null;
            while (cacheKeys.hasMoreElements()) {
                final Object currentKey = cacheKeys.nextElement();
                final Object[] currentItem = (Object[]) this.entries.get(currentKey);
                final long time;
                if ((time = (Long) currentItem[0]) <= oldestTime) {
                    oldestTime = time;
                    oldestKey = currentKey;
                    oldestItem = currentItem;
                }
            }
            this.persisted.put(oldestKey, AppContext.getInstance().saveObject(oldestItem[1]));
            this.entries.remove(oldestKey);
        }
        this.entries.put(key, new Object[] {
                new Long(System.currentTimeMillis()), value
        });
    }

    public final void remove(final String key) {
        this.entries.remove(key);
        this.persisted.remove(key);
    }

    public final Object get(final Object key) {
        final Object[] entry = (Object[]) this.entries.get(key);
        if (entry != null) {
            return entry[1];
        }
        final Object savedKey = this.persisted.get(key);
        if (savedKey != null) {
            final Object value = AppContext.getInstance().loadObject(savedKey);
            if (value != null) {
                this.put(key, value);
                return value;
            }
        }
        return null;
    }
}
