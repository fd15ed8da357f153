/*
 * Positions a panel's children in one row or one column, and computes the panel's preferred size
 * the same way. layoutContainer takes the panel's free area from its size, scrollbars and margins.
 * It then walks the children in index order, moving a running x or y cursor by each child's
 * preferred extent plus padding and clipping children that run past the free area. preferredSize
 * sums the children's current sizes along the layout axis, takes the largest size across it, and
 * adds the panel's margins. Orientation 2 takes the vertical path; every other value takes the
 * horizontal path.
 */
package unnamed;

public final class BoxLayout extends LayoutManager {
   private int orientation;

   public BoxLayout(int orientation) {
      this.orientation = orientation;
   }

   public final void layoutContainer(Panel parent) {
      // The free area leaves out the scrollbar and the margins on sides 3 and 1 across, and 2 and
      // 0 down. The cursors start at margins 1 and 0, and the RTL flag is passed only for the x
      // start.
      int availableWidth = parent.getWidth() - parent.getScrollbarWidth() -
         parent.getStyle().getMargin(false, 3) -
         parent.getStyle().getMargin(false, 1);
      int availableHeight = parent.getHeight() - parent.getScrollbarHeight() -
         parent.getStyle().getMargin(false, 2) -
         parent.getStyle().getMargin(false, 0);
      int x = parent.getStyle().getMargin(parent.isRtl(), 1);
      int y = parent.getStyle().getMargin(false, 0);
      int count = parent.getComponentCount();
      boolean rtl;
      if (rtl = parent.isRtl()) {
         // In RTL the scrollbar width is added to the starting x.
         x += parent.getScrollbarWidth();
      }

      // startX is the origin that the RTL mirroring below reflects around.
      int startX = x;
      for (int index = 0; index < count; index++) {
         Container child = parent.getComponentAt(index);
         Style style = child.getStyle();
         // orientation 2 stacks the children along the Y axis
         if (this.orientation == 2) {
            int height = child.getHeight();
            int childY;
            // A child that starts at or past the free height gets zero height, and one that
            // overruns is cut to end one bottom padding short. Example: free height 100, childY
            // 95, height 20, top margin 0 and bottom padding 2 give 115 > 100, so the height
            // becomes 100 - 95 - 2 = 3.
            if ((childY = y + style.getPadding(false, 0)) >= availableHeight) {
               height = 0;
            } else if (childY + height -
               parent.getStyle().getMargin(false, 0) > availableHeight) {
               height = availableHeight - childY - style.getPadding(false, 2);
            }

            // In a column every child spans the free width less its own left and right padding.
            child.setWidth(availableWidth -
               style.getPadding(parent.isRtl(), 1) -
               style.getPadding(parent.isRtl(), 3));
            child.setHeight(height);
            child.setX(x + style.getPadding(parent.isRtl(), 1));
            child.setY(childY);
            // The cursor moves by the preferred height, not the clipped height, so later children
            // keep moving down after a clip.
            y = childY + (child.getPreferredHeight() + style.getPadding(false, 2));
         } else {
            int width = child.getWidth();
            int childX;
            // The same clipping applies along x: a child at or past the free width gets zero
            // width, and one that overruns ends one right padding short.
            if ((childX = x + style.getPadding(false, 1)) >= availableWidth) {
               width = 0;
            } else if (childX + width -
               parent.getStyle().getMargin(false, 1) > availableWidth) {
               width = availableWidth - childX - style.getPadding(false, 3);
            }

            child.setWidth(width);
            // In a row every child fills the free height less its own top and bottom padding.
            child.setHeight(availableHeight - style.getPadding(false, 0) -
               style.getPadding(false, 2));
            if (rtl) {
               // Mirrors the position inside the free width. Example: startX 10, free width 100,
               // childX 15 and width 20 give 100 + 10 - 5 - 20 = 85.
               child.setX(availableWidth + startX - (childX - startX) - width);
            } else {
               child.setX(childX);
            }

            child.setY(y + style.getPadding(false, 0));
            x = childX + (child.getPreferredWidth() + style.getPadding(false, 3));
         }
      }

   }

   public final Dimension preferredSize(Panel parent) {
      int width = 0;
      int height = 0;
      int count = parent.getComponentCount();

      for (int index = 0; index < count; index++) {
         Container child = parent.getComponentAt(index);
         Style style = child.getStyle();
         if (this.orientation == 2) {
            // Uses each child's current height and width, not its preferred size, so the result
            // depends on the last layout.
            height = height + child.getHeight() +
               style.getPadding(false, 0) +
               style.getPadding(false, 2);
            width = Math.max(width, child.getWidth() +
               style.getPadding(false, 1) +
               style.getPadding(false, 3));
         } else {
            width = width + child.getWidth() +
               style.getPadding(false, 1) +
               style.getPadding(false, 3);
            height = Math.max(height, child.getHeight() +
               style.getPadding(false, 0) +
               style.getPadding(false, 2));
         }
      }

      return new Dimension(width + parent.getStyle()
                                  .getMargin(false, 1) +
                                  parent.getStyle().getMargin(false, 3), height +
                                  parent.getStyle().getMargin(false, 0) +
                                  parent.getStyle().getMargin(false, 2));
   }

   public final String toString() {
      return this.orientation == 1 ? "BoxLayout X" : "BoxLayout Y";
   }

   public final boolean equals(Object other) {
      // super.equals is checked first, so the cast is reached only when it returned true.
      return super.equals(other) &&
         this.orientation == ((BoxLayout)other).orientation;
   }
}
