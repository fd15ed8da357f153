/*
 * Holds a Vector of items and a selected index. Changing the selection notifies two separate
 * dispatchers, one for selection listeners and one for range (data) listeners, each with the old
 * and new index.
 */
package unnamed;

import java.util.Vector;

public class ItemList {

    private EventDispatcher listeners = new EventDispatcher();
    private EventDispatcher dataListeners = new EventDispatcher();
    private int selectedIndex = 0;
    
    private Vector items;

    /**
     * Out-of-range indexes return null instead of throwing: with 3 items, index 3 or -1 returns
     * null.
     */
    public Object getItem(int index) {
        if (index < size() && index >= 0) {
            return items.elementAt(index);
        } else {
            return null;
        }
    }

    public int size() {
        return items.size();
    }

    public int getSelectedIndex() {
    	
        return selectedIndex;
    }

    /**
     * There is no range check. Selection and data listeners get the old and new index even when
     * they are equal.
     */
    public void setSelectedIndex(int index) {
        int oldIndex = selectedIndex;
        selectedIndex = index;
        listeners.dispatchIntPair(oldIndex, selectedIndex);
        dataListeners.dispatchIntPair(oldIndex, selectedIndex);
    }
    
    public void addListener(SelectionListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(SelectionListener listener) {
        listeners.removeListener(listener);
    }

    public void addDataListener(RangeListener listener) {
        dataListeners.addListener(listener);
    }

    public void removeDataListener(RangeListener listener) {
        dataListeners.removeListener(listener);
    }

    public ItemList() {
        items = new Vector();
    }

    /**
     * The given vector is stored as it is, so later changes to it show up in this list.
     */
    public ItemList(Vector vector) {
        items = vector;
    }
}
