/*
 * Measures string widths and line height in the font of the theme's "Label" style, which is read
 * again on each getDefault call.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Measures text in the font labels use by default.
 */
public final class AppFont {
    private final Font font;

    private AppFont(Font font) {
        this.font = font;
    }

    public static AppFont getDefault() {
        return new AppFont(ThemeManager.getInstance().getStyle("Label").font);
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public int getHeight() {
        return font.getHeight();
    }
}
