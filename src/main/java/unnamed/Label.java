/*
 * Measures and paints a label as one block of icon plus text. calcPreferredSize adds the icon, the
 * text, a 2-pixel gap when both are present, and the style's insets. paintContent first shortens
 * the text with fit to the room left beside or above the icon, then aligns the block horizontally
 * by the style's alignment and centers it vertically. The text is never null, because the
 * constructors and setText turn null into the empty string.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A one-line text and/or an icon. The text position says where the text goes beside the icon:
 * 0 above, 1 left, 2 below, 3 right (the default). A text too wide for the label ends in "..".
 */
public class Label extends Container {
    private String text = "";
    private Image icon;
    int textPosition = 3;
    /**
     * When positive, this replaces the icon's own width in calcPreferredSize only.
     */
    int iconWidth;

    public Label() {
        setUIID("Label");
    }

    public Label(String text) {
        this();
        this.text = text == null ? "" : text;
    }

    public Label(Image icon) {
        this();
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    /**
     * null clears the icon.
     */
    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    public void setItem(Image item) {
        setIcon(item);
    }

    /**
     * The icon shown in the current state.
     */
    Image currentIcon() {
        return icon;
    }

    Dimension calcPreferredSize() {
        Font f = getStyle().font;
        int iw = icon == null ? 0 : iconWidth > 0 ? iconWidth : icon.getWidth();
        int ih = icon == null ? 0 : icon.getHeight();
        int tw = f.stringWidth(text), th = text.length() == 0 ? 0 : f.getHeight();
        // Example: a 16x16 icon, 40-pixel text and a 12-pixel font at position 3 give 16+2+40=58
        // wide and max(16,12)=16 high, before the insets are added.
        int gap = iw > 0 && tw > 0 ? 2 : 0;
        boolean stacked = textPosition == 0 || textPosition == 2;
        return new Dimension((stacked ? Math.max(iw, tw) : iw + gap + tw) + inset(1) + inset(3),
                (stacked ? ih + gap + th : Math.max(ih, th)) + inset(0) + inset(2));
    }

    void paintContent(Graphics g) {
        Style s = getStyle();
        Font f = s.font;
        Image ic = currentIcon();
        int cx = x + inset(1), cy = y + inset(0);
        int cw = width - inset(1) - inset(3), ch = height - inset(0) - inset(2);
        int iw = ic == null ? 0 : ic.getWidth(), ih = ic == null ? 0 : ic.getHeight();
        int gap = ic != null && text.length() > 0 ? 2 : 0;
        boolean stacked = textPosition == 0 || textPosition == 2;
        String t = fit(text, f, stacked ? cw : cw - iw - gap);
        int tw = f.stringWidth(t), th = t.length() == 0 ? 0 : f.getHeight();
        int w = stacked ? Math.max(iw, tw) : iw + gap + tw, h = stacked ? ih + gap + th : Math.max(ih, th);
        // Alignment 1 puts the block at the left and 3 at the right; any other value centers it,
        // so cw 100 and w 58 give ox = cx + 21.
        int ox = s.getAlignment() == 1 ? cx : s.getAlignment() == 3 ? cx + cw - w : cx + (cw - w) / 2;
        int oy = cy + (ch - h) / 2;
        if (stacked) {
            if (ic != null) {
                // At position 2 the text goes below, so the icon takes the top of the block; at
                // position 0 the icon sits under the text.
                g.drawImage(ic, ox + (w - iw) / 2, textPosition == 2 ? oy : oy + th + gap);
            }
            drawText(g, t, ox + (w - tw) / 2, textPosition == 2 ? oy + ih + gap : oy);
        } else {
            if (ic != null) {
                g.drawImage(ic, textPosition == 1 ? ox + tw + gap : ox, oy + (h - ih) / 2);
            }
            drawText(g, t, textPosition == 1 ? ox : ox + iw + gap, oy + (h - th) / 2);
        }
    }

    final void drawText(Graphics g, String t, int tx, int ty) {
        if (t.length() > 0) {
            g.setFont(getStyle().font);
            // Disabled labels are drawn in gray, whatever the style's color.
            g.setColor(isEnabled() ? getCurrentStyle().fg : 0x808080);
            g.drawString(t, tx, ty);
        }
    }

    /**
     * The text, or its longest start followed by ".." that fits in max pixels.
     */
    static String fit(String t, Font f, int max) {
        if (f.stringWidth(t) <= max) {
            return t;
        }
        int n = t.length();
        // Drops one character at a time until the prefix plus ".." fits; if nothing fits, the
        // result is ".." alone, even when that is wider than max. With 6-pixel characters, a
        // 4-pixel ".." and max 40, "Hello world" becomes "Hello ..".
        while (n > 0 && f.stringWidth(t.substring(0, n) + "..") > max) {
            n--;
        }
        return t.substring(0, n) + "..";
    }
}
