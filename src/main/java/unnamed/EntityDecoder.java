package unnamed;

/**
 * Decodes one XML entity name, as XmlParser reads it between '&' and ';'.
 */
public final class EntityDecoder {
    private static final String[] NAMES = { "amp", "lt", "gt", "quot", "apos" };

    /**
     * "amp", "lt", "gt", "quot", "apos", "#65" and "#x41" give their character. Any other name
     * throws IllegalArgumentException. XmlParser passes (name, false, null); the last two
     * arguments change nothing.
     */
    public static String decode(String name, boolean flag, Object table) {
        if (name.startsWith("#x") || name.startsWith("#X")) {
            return String.valueOf((char) Integer.parseInt(name.substring(2), 16));
        }
        if (name.startsWith("#")) {
            return String.valueOf((char) Integer.parseInt(name.substring(1)));
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return "&<>\"'".substring(i, i + 1);
            }
        }
        throw new IllegalArgumentException("unknown entity &" + name + ";");
    }
}
