package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Fetches the personal-category list, {"categories":{"category":[{"title":..,"url":..,
 * "icon":{"link":..}},..]}}, and shows it in the form.
 */
final class CategoriesRequest extends HttpRequest implements Runnable {
   private final CategoriesForm form;
   private Vector categories;

   CategoriesRequest(CategoriesForm form) {
      this.form = form;
   }

   /**
    * Keeps each category as Object[]{title, url, icon url}, then posts itself to the UI thread.
    */
   protected final void parseResponse(InputStream in) throws IOException {
      StringBuffer sb = new StringBuffer();
      int ch;
      final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      while ((ch = reader.read()) != -1) {
         sb.append((char) ch);
      }
      if (sb.length() == 0 || sb.charAt(0) != '{') {
         System.out.println("Not a JSON response, handle it");
         return;
      }
      try {
         JsonArray list = new JsonObject(sb.toString()).getJsonObject("categories")
            .getJsonArray("category");
         Vector entries = new Vector();
         for (int i = 0; i < list.length(); i++) {
            JsonObject category = list.getJsonObject(i);
            entries.addElement(new Object[] {category.getString("title"),
               category.getString("url"), category.getJsonObject("icon").getString("link")});
         }
         this.categories = entries;
         AppContext.getInstance().post(this);
      } catch (JsonException e) {
         e.printStackTrace();
      }
   }

   /**
    * Fills the form's categories and lists them.
    */
   public final void run() {
      this.form.categories = this.categories;
      this.form.populateList();
   }
}
