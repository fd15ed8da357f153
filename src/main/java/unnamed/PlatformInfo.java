/*
 * Supplies platform values on top of BaseInfo. It provides an override for the photos directory
 * property, the IMEI through AppContext with a stored fallback, and the media protocols and
 * content types reported by the MMAPI Manager.
 */
package unnamed;

import javax.microedition.media.Manager;

public final class PlatformInfo extends BaseInfo implements InfoProvider
{
   public final String getProperty(String key, String fallback)
   {
      // For "fileconn.dir.photos" the system property is returned when it is set. Every other key,
      // or a missing property, goes to BaseInfo with the fallback.
      return key.compareTo("fileconn.dir.photos") == 0 && System.getProperty(key) != null?System.getProperty(key):super.getProperty(key, fallback);
   }

   public final Object getImei()
   {
      // The stored "imei" object is loaded only when Storage says it exists. Otherwise "NA" is the
      // default passed to getValue.
      return AppContext.getInstance().getValue("IMEI", Storage.getInstance().exists("imei")?(String)ObjectStore.getInstance().load("imei"):"NA");
   }

   public final Object[] getSupportedProtocols()
   {
      // A null content type asks the media Manager for all supported protocols.
      return Manager.getSupportedProtocols(null);
   }

   public final Object[] getSupportedContentTypes(Object protocol)
   {
      return Manager.getSupportedContentTypes((String)protocol);
   }

   public final Object getDefaultValue()
   {
      return BaseInfo.defaultValue;
   }
}
