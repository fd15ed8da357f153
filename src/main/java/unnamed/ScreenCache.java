/*
 * Keeps screens in a Vector used as a stack, with the top at the end. Indexes follow Vector rules,
 * so get or remove with an out-of-range index throws.
 */
package unnamed;

import java.util.Vector;

/**
 * ScreenManager's screen stack, the top last.
 */
public final class ScreenCache {
    private final Vector screens;

    public ScreenCache(int capacity) {
        screens = new Vector(capacity);
    }

    public int indexOf(Object screen) {
        return screens.indexOf(screen);
    }

    public void remove(int index) {
        screens.removeElementAt(index);
    }

    public int size() {
        return screens.size();
    }

    public Object get(int index) {
        return screens.elementAt(index);
    }

    public void add(Object screen) {
        screens.addElement(screen);
    }

    /**
     * The target array must hold at least size() elements.
     */
    public void copyTo(Object[] screens) {
        this.screens.copyInto(screens);
    }
}
