package unnamed;

import java.util.Vector;

/**
 * A component holding children placed by its LayoutManager. A vertically scrollable panel lays
 * its children out over its preferred height when that exceeds its height and shows them from
 * scrollY down.
 */
public class Panel extends Container {
    private final Vector children = new Vector();
    private LayoutManager layout;
    int scrollY;
    private int contentHeight;
    private boolean scrollableY;
    private boolean scrollVisible = true;
    /**
     * Layout animations (SyncTask) of this panel.
     */
    private Vector syncTasks;

    public Panel(LayoutManager layout) {
        this.layout = layout;
    }

    public LayoutManager getLayout() {
        return layout;
    }

    public void setLayout(LayoutManager layout) {
        this.layout = layout;
    }

    /**
     * Adds c (taken from its former parent) under the layout constraint; a component the layout
     * held under that constraint is removed. A null component is ignored.
     */
    public void addComponent(Object constraint, Container c) {
        if (c == null) {
            return;
        }
        if (c.parent != null) {
            c.parent.remove(c);
        }
        c.constraint = constraint;
        Container replaced = layout == null ? null : layout.addLayoutComponent(constraint, c);
        if (replaced != null && replaced.parent == this) {
            removeComponent(replaced);
        }
        children.addElement(c);
        c.parent = this;
    }

    public void addComponent(Container c) {
        addComponent(null, c);
    }

    public void add(Object constraint, Container c) {
        addComponent(constraint, c);
    }

    public void add(Container c) {
        addComponent(null, c);
    }

    public void addChild(Container c) {
        addComponent(null, c);
    }

    public void addChild(String constraint, Container c) {
        addComponent(constraint, c);
    }

    public void removeComponent(Container c) {
        if (children.removeElement(c)) {
            c.parent = null;
            if (layout != null) {
                layout.removeLayoutComponent(c);
            }
        }
    }

    public void remove(Container c) {
        removeComponent(c);
    }

    public void removeAll() {
        while (!children.isEmpty()) {
            removeComponent((Container) children.lastElement());
        }
    }

    public Container getComponentAt(int index) {
        return (Container) children.elementAt(index);
    }

    public Container getChild(int index) {
        return getComponentAt(index);
    }

    public int getComponentCount() {
        return children.size();
    }

    public int getChildCount() {
        return getComponentCount();
    }

    /**
     * The scroll indicator is drawn over the content and takes no room.
     */
    public int getScrollbarWidth() {
        return 0;
    }

    public int getScrollbarHeight() {
        return 0;
    }

    public boolean isRtl() {
        return false;
    }

    public void setScrollable(boolean scrollable) {
        setScrollableY(scrollable);
    }

    public void setScrollableY(boolean scrollable) {
        scrollableY = scrollable;
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    public void setScrollVisible(boolean visible) {
        scrollVisible = visible;
    }

    /**
     * Focus already wraps around the whole screen (BaseScreen.isCircular).
     */
    public void setCycled(boolean cycled) {
    }

    /**
     * Kept between 0 and the content height less the height.
     */
    public void setScrollY(int scrollY) {
        this.scrollY = Math.max(0, Math.min(scrollY, contentHeight - height));
    }

    /**
     * Scrolls this panel, then each scrollable ancestor, so that c (a descendant) is in view.
     */
    public void scrollComponentToVisible(Container c) {
        if (scrollableY) {
            int top = c.getAbsoluteY() - getAbsoluteY() + scrollY;
            if (top + c.height > scrollY + height) {
                setScrollY(top + c.height - height);
            }
            if (top < scrollY) {
                setScrollY(top);
            }
        }
        if (parent != null) {
            parent.scrollComponentToVisible(c);
        }
    }

    /**
     * The deepest visible descendant under the screen point, or null.
     */
    public Container getComponentAtPoint(int absX, int absY) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Container c = getComponentAt(i);
            int cx = c.getAbsoluteX(), cy = c.getAbsoluteY();
            if (c.isVisible() && absX >= cx && absY >= cy && absX < cx + c.width && absY < cy + c.height) {
                Container inner = c instanceof Panel ? ((Panel) c).getComponentAtPoint(absX, absY) : null;
                return inner != null ? inner : c;
            }
        }
        return null;
    }

    /**
     * Adds the visible, enabled, focusable descendants in tree order.
     */
    public void collectFocusables(Vector out) {
        for (int i = 0; i < children.size(); i++) {
            Container c = getComponentAt(i);
            if (c.isVisible()) {
                if (c.isFocusable() && c.isEnabled()) {
                    out.addElement(c);
                }
                if (c instanceof Panel) {
                    ((Panel) c).collectFocusables(out);
                }
            }
        }
    }

    /**
     * Sizes the children to their preferred sizes, runs the layout manager, then lays out the
     * child panels.
     */
    public void layout() {
        for (int i = 0; i < children.size(); i++) {
            Container c = getComponentAt(i);
            c.width = c.getPreferredWidth();
            c.height = c.getPreferredHeight();
        }
        int h = height;
        if (scrollableY) {
            height = Math.max(h, getPreferredHeight());
        }
        if (layout != null) {
            layout.layoutContainer(this);
        }
        contentHeight = height;
        height = h;
        setScrollY(scrollY);
        for (int i = 0; i < children.size(); i++) {
            if (getComponentAt(i) instanceof Panel) {
                ((Panel) getComponentAt(i)).layout();
            }
        }
    }

    public void relayout() {
        layout();
        repaint();
    }

    public void update(Object from, Object to, boolean animate) {
        relayout();
    }

    /**
     * The layout's size (with the margins) plus the padding. The children are measured at their
     * preferred sizes and keep their own sizes afterwards.
     */
    Dimension calcPreferredSize() {
        int n = children.size();
        int[] sizes = new int[2 * n];
        for (int i = 0; i < n; i++) {
            Container c = getComponentAt(i);
            sizes[2 * i] = c.width;
            sizes[2 * i + 1] = c.height;
            c.width = c.getPreferredWidth();
            c.height = c.getPreferredHeight();
        }
        Dimension d = layout == null ? new Dimension(0, 0) : layout.preferredSize(this);
        for (int i = 0; i < n; i++) {
            getComponentAt(i).width = sizes[2 * i];
            getComponentAt(i).height = sizes[2 * i + 1];
        }
        Style s = getStyle();
        return new Dimension(d.getWidth() + s.getPadding(false, 1) + s.getPadding(false, 3),
                d.getHeight() + s.getPadding(false, 0) + s.getPadding(false, 2));
    }

    /**
     * Paints the visible children translated by x and y less scrollY, then the scroll indicator.
     */
    void paintContent(Graphics g) {
        g.translate(x, y - scrollY);
        for (int i = 0; i < children.size(); i++) {
            getComponentAt(i).paint(g);
        }
        g.translate(-x, scrollY - y);
        if (scrollableY && scrollVisible && contentHeight > height) {
            g.setColor(getCurrentStyle().fg);
            g.fillRect(x + width - 3, y + scrollY * height / contentHeight, 2, height * height / contentHeight);
        }
    }

    /**
     * No layout animations are registered with panels in this toolkit.
     */
    public PaintListener getPaintListener() {
        return null;
    }

    /**
     * SyncTask's note that an animation ran out of time; nothing waits on it.
     */
    static void setRunning(boolean running) {
    }

    static Vector getSyncTasks(Panel panel) {
        return panel.syncTasks;
    }

    static void setSyncTasks(Panel panel, Vector tasks) {
        panel.syncTasks = tasks;
    }
}
