/*
 * Lays children out in equal cells inside the panel's insets, filling row by row; the preferred
 * size is the largest child times the grid, plus style margins.
 */
package unnamed;

/**
 * Equal cells, rows x columns filled row by row; rows are added when there are more children
 * than cells.
 */
public final class GridLayout extends LayoutManager {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    private int rows(Panel parent) {
        // Ceiling of children over columns, e.g. 7 children in 3 columns need 3 rows, so a 2-row
        // grid reports 3; columns must be non-zero.
        return Math.max(rows, (parent.getComponentCount() + columns - 1) / columns);
    }

    public void layoutContainer(Panel parent) {
        int left = parent.inset(1), top = parent.inset(0);
        // Integer division leaves any leftover pixels unused at the right and bottom.
        int cellWidth = (parent.getWidth() - left - parent.inset(3)) / columns;
        int cellHeight = (parent.getHeight() - top - parent.inset(2)) / rows(parent);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            // With 3 columns, child 4 lands in column 4 % 3 = 1 and row 4 / 3 = 1.
            parent.getComponentAt(i).setBounds(left + i % columns * cellWidth, top + i / columns * cellHeight, cellWidth, cellHeight);
        }
    }

    public Dimension preferredSize(Panel parent) {
        int width = 0, height = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            width = Math.max(width, parent.getComponentAt(i).getPreferredWidth());
            height = Math.max(height, parent.getComponentAt(i).getPreferredHeight());
        }
        Style s = parent.getStyle();
        return new Dimension(width * columns + s.getMargin(false, 1) + s.getMargin(false, 3),
                height * rows(parent) + s.getMargin(false, 0) + s.getMargin(false, 2));
    }
}
