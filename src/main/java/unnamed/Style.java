package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A component's style. Sides are indexed 0 top, 1 left, 2 bottom, 3 right. The margin is the
 * transparent gap around the background, the padding the gap between background and content.
 * The fill style is the background's opacity: 0 transparent, 255 opaque.
 */
public final class Style {
    int fg;
    int bg;
    int fillStyle;
    private int alignment;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];
    Border border;
    Font font;
    private Image image;

    public Style() {
        reset();
    }

    private void reset() {
        fg = 0;
        bg = 0xffffff;
        fillStyle = 0;
        alignment = 1;
        setPadding(0);
        setMargin(0);
        border = null;
        font = Font.getDefaultFont();
        image = null;
    }

    /**
     * Replaces every value with the theme's style of that name.
     */
    public void setStyleName(String name) {
        reset();
        ThemeManager.getInstance().fill(this, name);
    }

    public int getPadding(boolean rtl, int side) {
        return padding[rtl && (side & 1) == 1 ? 4 - side : side];
    }

    public int getMargin(boolean rtl, int side) {
        return margin[rtl && (side & 1) == 1 ? 4 - side : side];
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[1] = left;
        padding[2] = bottom;
        padding[3] = right;
    }

    public void setPaddings(int top, int bottom, int left, int right) {
        setPadding(top, bottom, left, right);
    }

    public void setMargin(int side, int value) {
        margin[side] = value;
    }

    public void setMargin(int all) {
        setMargins(all, all, all, all);
    }

    public void setMargins(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[1] = left;
        margin[2] = bottom;
        margin[3] = right;
    }

    /**
     * 1 left, 3 right, any other value centred.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Sets an opaque background colour.
     */
    public void setColor(int color) {
        bg = color;
        fillStyle = 255;
    }

    public int getColor() {
        return bg;
    }

    public int getFillStyle() {
        return fillStyle;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    /**
     * A border line of the given colour, or none.
     */
    public void setFrame(int color, boolean visible) {
        border = visible ? new Border(color) : null;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * ImageLayer stores here the copy it scaled to the background's size.
     */
    public void setImage(Image image, boolean scaled) {
        setImage(image);
    }

    /**
     * The background image is scaled to the background (ImageLayer type 1); this toolkit draws it
     * from its origin, untransformed.
     */
    public int getTextureType() {
        return 1;
    }

    public int getSrcX() {
        return 0;
    }

    public int getSrcY() {
        return 0;
    }

    public float getAlpha() {
        return 1f;
    }

    public float getRotation() {
        return 0f;
    }

    public float getScale() {
        return 1f;
    }
}
