/*
 * Holds a top-left corner and a size that are fixed at construction, and the three getters return
 * them exactly as they were passed in.
 */
package unnamed;

/**
 * A rectangle: its top-left corner and its size.
 */
public final class Rectangle {
    private final int x;
    private final int y;
    private final Dimension size;

    public Rectangle(int x, int y, Dimension size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Dimension getSize() {
        return size;
    }
}
