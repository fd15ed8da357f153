package unnamed;

/**
 * Base of PlatformInfo: properties come from the system properties.
 */
public abstract class BaseInfo {
    /** What PlatformInfo.getDefaultValue returns; nothing sets it. */
    static Object defaultValue;

    /** The system property, or fallback when it is not set. */
    public String getProperty(String key, String fallback) {
        String value = System.getProperty(key);
        return value != null ? value : fallback;
    }
}
