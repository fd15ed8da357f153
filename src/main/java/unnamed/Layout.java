/*
 * Holds at most one container per region and lays them out inside the panel's insets. The panel's
 * addComponent passes each child here, and the container that held the region before is handed
 * back so the panel can drop it. layoutContainer places north at the top and south at the bottom,
 * then west and east in the band between them, and gives center whatever room is left.
 * preferredSize measures the same arrangement from the children's preferred sizes.
 */
package unnamed;

/**
 * Border layout: "North" and "South" at their preferred heights across the panel, "West" and
 * "East" at their preferred widths between them, "Center" (also any other or no constraint) in
 * the rest.
 */
public final class Layout extends LayoutManager {
    private Container north;
    private Container south;
    private Container east;
    private Container west;
    private Container center;

    /**
     * Any constraint other than the four names, null included, goes to the center; the previous
     * holder of that region is returned.
     */
    Container addLayoutComponent(Object constraint, Container c) {
        Container old;
        if ("North".equals(constraint)) {
            old = north;
            north = c;
        } else if ("South".equals(constraint)) {
            old = south;
            south = c;
        } else if ("East".equals(constraint)) {
            old = east;
            east = c;
        } else if ("West".equals(constraint)) {
            old = west;
            west = c;
        } else {
            old = center;
            center = c;
        }
        return old;
    }

    /**
     * Every region is checked, so a container held in more than one region is cleared from each of
     * them.
     */
    void removeLayoutComponent(Container c) {
        if (north == c) {
            north = null;
        }
        if (south == c) {
            south = null;
        }
        if (east == c) {
            east = null;
        }
        if (west == c) {
            west = null;
        }
        if (center == c) {
            center = null;
        }
    }

    public void layoutContainer(Panel parent) {
        int top = parent.inset(0), left = parent.inset(1);
        int bottom = parent.getHeight() - parent.inset(2), right = parent.getWidth() - parent.inset(3);
        // North and south are placed before west and east, so they span the full inner width and
        // the side regions fill only the band left between them.
        if (north != null) {
            north.setBounds(left, top, right - left, north.getPreferredHeight());
            top += north.getHeight();
        }
        if (south != null) {
            south.setBounds(left, bottom - south.getPreferredHeight(), right - left, south.getPreferredHeight());
            bottom -= south.getHeight();
        }
        if (west != null) {
            west.setBounds(left, top, west.getPreferredWidth(), bottom - top);
            left += west.getWidth();
        }
        if (east != null) {
            // Example: with zero insets, a 100-high panel, north 20 high and south 10 high, west,
            // east and center all get y 20 and height 70.
            east.setBounds(right - east.getPreferredWidth(), top, east.getPreferredWidth(), bottom - top);
            right -= east.getWidth();
        }
        if (center != null) {
            center.setBounds(left, top, right - left, bottom - top);
        }
    }

    public Dimension preferredSize(Panel parent) {
        Style s = parent.getStyle();
        // Width is the widest of north, south and the middle row (west, center and east side by
        // side); height stacks north, south and the tallest of the middle row.
        int width = Math.max(Math.max(width(north), width(south)), width(west) + width(center) + width(east));
        int height = height(north) + height(south) + Math.max(Math.max(height(west), height(center)), height(east));
        return new Dimension(width + s.getMargin(false, 1) + s.getMargin(false, 3),
                height + s.getMargin(false, 0) + s.getMargin(false, 2));
    }

    private static int width(Container c) {
        return c == null ? 0 : c.getPreferredWidth();
    }

    private static int height(Container c) {
        return c == null ? 0 : c.getPreferredHeight();
    }

    public Container getCenter() {
        return center;
    }

    public Container getNorth() {
        return north;
    }

    public Container getEast() {
        return east;
    }

    public Container getWest() {
        return west;
    }
}
