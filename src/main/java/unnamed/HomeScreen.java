package unnamed;

import java.util.Vector;

/**
 * The home of one language: a button per category, each opening its items.
 */
public final class HomeScreen extends BaseForm {
   private final Panel categories = new Panel(new BoxLayout(2));

   public HomeScreen() {
      setLayout(new BoxLayout(2));
      setScrollable(true);
      setTitleVisible(true);
      addCommand(new ExitAction(this, "Exit"));
      addCommand(new ShowSettingsAction(this, "Settings"));
      addComponent(categories);
   }

   /**
    * Opens the home of the language (title = its name, url = its url): the categories stored
    * under title + "categories", else they are requested. Every way home passes LanguageScreen.title
    * and LanguageScreen.url.
    */
   public final void init(String title, String url) {
      StringBuffer key = new StringBuffer().append(title).append("categories");
      if (Storage.getInstance().exists(key.toString())) {
         onResponse(key, title);
         return;
      }
      HttpRequest request = new CategoryResponseHandler(this, key, title);
      request.setUrl(url + "/categories?iconlarge=64&iconsmall=48");
      request.setHeader("Accept", "application/json");
      Network.getInstance().submit(request);
   }

   /**
    * Shows the categories saved under key. The language name becomes the section of
    * every page opened from here.
    */
   public final void onResponse(StringBuffer key, String language) {
      Vector list = (Vector) ObjectStore.getInstance().load(key.toString().trim());
      for (int i = 0; i < list.size(); i++) {
         CategoryItem category = (CategoryItem) list.elementAt(i);
         ActionButton button = new ActionButton(category.title);
         button.setProperty("URL", category.url);
         button.setProperty("TITLE", category.title);
         button.setAction(new BookmarkItemAction(this, button, language));
         Network.getInstance().submit(
            new ThumbnailTask(category.icon, new ImageSelectAction(this, button)));
         categories.addComponent(button);
      }
      ScreenController.getInstance().onSelectionEnd();
   }
}
