package unnamed;

import java.util.Hashtable;

/**
 * A screen-size theme from a resource bundle: style values ("SubTitle.font" = "bold small") that
 * ThemeManager reads before the TaazaTheme table's.
 */
public final class Theme {
    private final Hashtable values;

    Theme(Hashtable values) {
        this.values = values;
    }

    String get(String key) {
        return (String) values.get(key);
    }
}
