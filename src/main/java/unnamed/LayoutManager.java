package unnamed;

/**
 * Places a panel's children. preferredSize includes the panel's margins; the panel adds its
 * padding.
 */
public abstract class LayoutManager {

    public abstract void layoutContainer(Panel parent);

    public abstract Dimension preferredSize(Panel parent);

    /**
     * Called when c is added under the constraint; returns the component the layout held there
     * before, or null.
     */
    Container addLayoutComponent(Object constraint, Container c) {
        return null;
    }

    void removeLayoutComponent(Container c) {
    }

    /**
     * The constraint c was last added with (kept after it is removed).
     */
    public Object getConstraint(Container c) {
        return c.constraint;
    }
}
