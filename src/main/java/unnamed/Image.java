package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.game.Sprite;

/**
 * The toolkit image over an lcdui Image. Scaled copies are kept per size.
 */
public class Image {
    javax.microedition.lcdui.Image image;
    private Hashtable scaledCopies;

    public Image(Object nativeImage) {
        image = (javax.microedition.lcdui.Image) nativeImage;
    }

    public Object getImage() {
        return image;
    }

    /**
     * Loads a resource by its path, e.g. "/res/qvga/icon.png".
     */
    public static Image load(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }

    public static Image createImage(byte[] data, int offset, int length) {
        return new Image(javax.microedition.lcdui.Image.createImage(data, offset, length));
    }

    public static Image decode(byte[] data, int offset, int length) {
        return createImage(data, offset, length);
    }

    /**
     * A mutable image filled with one colour.
     */
    public static Image createImage(int width, int height, int rgb) {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(width, height);
        javax.microedition.lcdui.Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, width, height);
        return new Image(image);
    }

    public static Image wrap(javax.microedition.lcdui.Image image) {
        return new Image(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Image scale(int width, int height) {
        return scaled(width, height);
    }

    /**
     * Nearest-neighbour copy of the given size.
     */
    public Image scaled(int width, int height) {
        int w = getWidth(), h = getHeight();
        if (w == width && h == height) {
            return this;
        }
        Dimension size = new Dimension(width, height);
        Image copy = lookupScaled(size);
        if (copy == null) {
            int[] src = new int[w * h];
            image.getRGB(src, 0, w, 0, 0, w, h);
            int[] dst = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    dst[y * width + x] = src[(y * h / height) * w + x * w / width];
                }
            }
            copy = new Image(javax.microedition.lcdui.Image.createRGBImage(dst, width, height, true));
            cacheScaled(size, copy);
        }
        return copy;
    }

    Image lookupScaled(Dimension size) {
        return scaledCopies == null ? null : (Image) scaledCopies.get(new Integer(size.getWidth() << 16 | size.getHeight()));
    }

    void cacheScaled(Dimension size, Image copy) {
        if (scaledCopies == null) {
            scaledCopies = new Hashtable();
        }
        scaledCopies.put(new Integer(size.getWidth() << 16 | size.getHeight()), copy);
    }

    public Image getSubimage(int x, int y, int width, int height, boolean processAlpha) {
        return new Image(javax.microedition.lcdui.Image.createImage(image, x, y, width, height, 0));
    }

    /**
     * Turns the image clockwise by 90, 180 or 270 degrees; other angles give an unturned copy.
     */
    public Image rotate(int degrees) {
        int transform = degrees == 90 ? Sprite.TRANS_ROT90 : degrees == 180 ? Sprite.TRANS_ROT180 : degrees == 270 ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
        return new Image(javax.microedition.lcdui.Image.createImage(image, 0, 0, getWidth(), getHeight(), transform));
    }

    /**
     * Graphics of a mutable image (one made by createImage(width, height, rgb)).
     */
    public Graphics getGraphics() {
        return new Graphics(image.getGraphics());
    }

    /**
     * Draws the image with its top-left corner at x, y; g is the lcdui Graphics behind target.
     */
    protected void paint(Graphics target, Object g, int x, int y) {
        ((javax.microedition.lcdui.Graphics) g).drawImage(image, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /**
     * Images are drawn with their own alpha, so the flag changes nothing.
     */
    public void setOpaque(boolean opaque) {
    }
}
