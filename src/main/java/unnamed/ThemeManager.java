package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Font;

/**
 * Builds styles from the theme table. A style "Id" takes the table's "Default.*" values, then
 * "Id.*"; a selected style "Id.sel" then also takes "Default.sel.*" and "Id.sel.*". Keys: fg, bg
 * (hex RGB, or "none" for a transparent background), padding, margin, align, border (hex RGB or
 * "none") and font (words "bold", "small", "large").
 */
public final class ThemeManager {
    private static ThemeManager instance;
    private Hashtable table;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void setTheme(Hashtable table) {
        this.table = table;
    }

    /**
     * A new style for the id; plain defaults where the theme has no value.
     */
    public Style getStyle(String uiid) {
        Style style = new Style();
        fill(style, uiid);
        return style;
    }

    void fill(Style style, String uiid) {
        int dot = uiid.indexOf('.');
        apply(style, "Default");
        apply(style, dot < 0 ? uiid : uiid.substring(0, dot));
        if (dot >= 0) {
            apply(style, "Default" + uiid.substring(dot));
            apply(style, uiid);
        }
    }

    private void apply(Style style, String id) {
        String v;
        if ((v = value(id, "fg")) != null) {
            style.fg = Integer.parseInt(v, 16);
        }
        if ((v = value(id, "bg")) != null) {
            style.fillStyle = 0;
            if (!v.equals("none")) {
                style.setColor(Integer.parseInt(v, 16));
            }
        }
        if ((v = value(id, "padding")) != null) {
            style.setPadding(Integer.parseInt(v));
        }
        if ((v = value(id, "margin")) != null) {
            style.setMargin(Integer.parseInt(v));
        }
        if ((v = value(id, "align")) != null) {
            style.setAlignment(Integer.parseInt(v));
        }
        if ((v = value(id, "border")) != null) {
            style.setBorder(v.equals("none") ? null : new Border(Integer.parseInt(v, 16)));
        }
        if ((v = value(id, "font")) != null) {
            style.font = Font.getFont(Font.FACE_SYSTEM, v.indexOf("bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                    v.indexOf("small") >= 0 ? Font.SIZE_SMALL : v.indexOf("large") >= 0 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
        }
    }

    /**
     * The loaded screen-size theme's value comes before the table's.
     */
    private String value(String id, String key) {
        Theme theme = ResourceManager.getInstance().getTheme();
        String v = theme == null ? null : theme.get(id + "." + key);
        return v != null || table == null ? v : (String) table.get(id + "." + key);
    }
}
