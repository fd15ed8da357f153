package unnamed;

/**
 * A one-pixel line around a component's background.
 */
public final class Border {
    private final int color;

    public Border(int color) {
        this.color = color;
    }

    void paint(Graphics g, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }
}
