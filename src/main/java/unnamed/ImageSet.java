package unnamed;

/**
 * Background images of a button in one state (normal, focused or pressed): an optional strip of
 * square frames and, for each of the sub-states 0 plain, 1 selected, 2 disabled and 3 selected and
 * disabled, the frame to draw.
 */
public final class ImageSet {
    private Image strip;
    private final int[] frames = new int[4];

    public void setStateIndex(int state, int frame) {
        frames[state] = frame;
    }

    /**
     * null: no image, the style's background shows.
     */
    public void setImage(Image strip) {
        this.strip = strip;
    }

    void paint(Graphics g, int x, int y, int state) {
        if (strip != null) {
            int size = strip.getHeight();
            g.drawImage(strip.getSubimage(frames[state] * size, 0, size, size, true), x, y);
        }
    }
}
