/*
 * Forwards drawing calls to a wrapped lcdui Graphics and adds two things: a translucent rectangle
 * fill built from ARGB rows, and a fixed top-left anchor for every string. Images draw themselves
 * through Image.paint, which receives both this wrapper and the native Graphics. Texture and
 * transformed drawing always throw.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The app's graphics: drawing calls over an lcdui Graphics. Strings are drawn by their top-left
 * corner.
 */
public final class Graphics {
    private final javax.microedition.lcdui.Graphics g;

    public Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public Object getTarget() {
        return g;
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /**
     * Fills with the current colour at the given opacity (0 draws nothing, 255 is opaque).
     */
    public void fillRect(int x, int y, int width, int height, int alpha) {
        // Values of 255 and above fall back to the plain opaque fill; zero or negative alpha, or a
        // non-positive width, draws nothing.
        if (alpha >= 255) {
            fillRect(x, y, width, height);
        } else if (alpha > 0 && width > 0) {
            // One row of ARGB pixels is built once and drawn height times; e.g. alpha 128 over
            // colour 0xFF0000 gives 0x80FF0000 in every pixel.
            int[] row = new int[width];
            for (int i = 0; i < width; i++) {
                row[i] = (alpha << 24) | (g.getColor() & 0xffffff);
            }
            for (int j = 0; j < height; j++) {
                // Each call paints a single one-pixel-high row at y + j, with processAlpha true so
                // the top byte blends with what is already drawn.
                g.drawRGB(row, 0, width, x, y + j, width, 1, true);
            }
        }
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawString(String text, int x, int y) {
        g.drawString(text, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    public void drawImage(Image image, int x, int y) {
        // The native Graphics goes along so paint can call lcdui drawImage on it directly.
        image.paint(this, g, x, y);
    }

    public void drawRGB(int[] rgb, int offset, int x, int y, int width, int height, boolean alpha) {
        // The scan length is the width, so rgb must hold its rows packed back to back from offset.
        g.drawRGB(rgb, offset, width, x, y, width, height, alpha);
    }

    public void drawPixels(int[] rgb, int offset, int x, int y, int width, int height, boolean alpha) {
        drawRGB(rgb, offset, x, y, width, height, alpha);
    }

    /**
     * Texture backgrounds (ImageLayer types 6 and 7) are not supported: Style never reports them.
     */
    public void drawTexture(int srcX, int srcY, int x, int y, int width, int height, boolean flag) {
        throw new RuntimeException("Texture drawing is not supported");
    }

    /**
     * Transformed backgrounds (ImageLayer type 8) are not supported: Style never reports them.
     */
    public void drawTransformed(int srcX, int srcY, int x, int y, int width, int height, float alpha,
            float rotation, float scale) {
        throw new RuntimeException("Transformed drawing is not supported");
    }
}
