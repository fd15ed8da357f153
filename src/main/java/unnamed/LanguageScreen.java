package unnamed;

import java.util.Vector;

/**
 * The language screen: one button per stored language, each opening that language's HomeScreen.
 * title and url keep the chosen language (name and url) for every way back home.
 */
public final class LanguageScreen extends BaseForm {
   static String title;
   static String url;
   private static boolean started;
   private final Panel languages = new Panel(new BoxLayout(2));

   public LanguageScreen() {
      setLayout(new BoxLayout(2));
      setScrollable(true);
      addCommand(new ExitActionListener(this, "Exit"));
      addComponent(languages);
   }

   /**
    * On the first call of the run it registers the device (or hands on the stored id) and starts
    * the ad loading. Then it lists the stored languages, or requests them when none are stored;
    * the loader saves them and calls this again through ReloadTask.
    */
   public final void refresh() {
      String base = AppProperties.getConnectionUrl() + AppProperties.getSource() + "/"
         + AppProperties.getVersionSuffix() + "/";
      if (!started) {
         started = true;
         String id = (String) ObjectStore.getInstance().load("imei");
         if (id == null) {
            HttpRequest register = new RegisterResponseHandler(this);
            register.setUrl(base + "register?imei=" + AppContext.getInstance().getValue("IMEI", "NA"));
            Network.getInstance().submit(register);
         } else {
            setDeviceId(id);
         }
         new StartupThread(this).start();
      }
      Vector entries = (Vector) ObjectStore.getInstance().load("language");
      if (entries == null) {
         HttpRequest request = new LanguageListLoader(this);
         request.setUrl(base + "languages");
         request.setHeader("Accept", "application/json");
         Network.getInstance().submit(request);
         return;
      }
      languages.removeAll();
      for (int i = 0; i < entries.size(); i++) {
         LanguageEntry language = (LanguageEntry) entries.elementAt(i);
         ActionButton button = new ActionButton(language.name);
         button.setProperty("URL", language.url);
         button.setAction(new UrlConfigListener(this, button));
         languages.addComponent(button);
      }
      ScreenController.getInstance().onSelectionEnd();
   }

   public final void load() {
      refresh();
   }

   /**
    * The registered (or stored) device id; null when the server gave none.
    */
   public final void setDeviceId(String id) {
      ((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).setDeviceId(id);
   }
}
