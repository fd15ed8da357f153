package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Fetches one page of a section. The answer is
 * {"content":{"total":..,"lastModified":..,"maxAge":..,"video":[{..},..]}} with every scalar a
 * string.
 */
final class ContentFetch extends HttpRequest {
   private final ItemListForm list;
   private final String section;
   private final int offset;
   private final StringBuffer key;

   ContentFetch(ItemListForm list, String section, int offset, StringBuffer key) {
      this.list = list;
      this.section = section;
      this.offset = offset;
      this.key = key;
   }

   /**
    * Saves the items under the content key, as Object[8] in ItemData's order (type, videokey,
    * title, icon.link, iconsmall.link, url, description, ""), and {lastModified, maxAge, total}
    * under TIMESTAMP_KEY + section + title + offset, then shows the page on the UI thread.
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
         JsonObject content = new JsonObject(sb.toString()).getJsonObject("content");
         JsonArray videos = content.getJsonArray("video");
         Vector items = new Vector();
         for (int i = 0; i < videos.length(); i++) {
            JsonObject video = videos.getJsonObject(i);
            items.addElement(new Object[] {video.getString("type"), video.getString("videokey"),
               video.getString("title"), video.getJsonObject("icon").getString("link"),
               video.getJsonObject("iconsmall").getString("link"), video.getString("url"),
               video.getString("description"), ""});
         }
         ObjectStore.getInstance().save(this.key.toString().trim(), items);
         ObjectStore.getInstance().save(new StringBuffer().append(UrlConstants.TIMESTAMP_KEY)
            .append(this.section).append(this.list.getTitle()).append(this.offset).toString()
            .trim(), new Object[] {content.getString("lastModified"), content.getString("maxAge"),
            content.getString("total")});
         this.list.setTotalCount(Integer.parseInt(content.getString("total")));
         AppContext.getInstance().post(new ContentLoader(this.list));
      } catch (JsonException e) {
         e.printStackTrace();
      }
   }
}
