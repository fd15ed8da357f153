package unnamed;

/**
 * Device facts (PlatformInfo): properties, the IMEI and the media protocols and content types.
 */
public interface InfoProvider {
    String getProperty(String key, String fallback);

    Object getImei();

    Object[] getSupportedProtocols();

    Object[] getSupportedContentTypes(Object protocol);

    Object getDefaultValue();
}
