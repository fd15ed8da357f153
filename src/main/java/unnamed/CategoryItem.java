package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One home category of the list stored under language name + "categories": title, url and icon
 * url. Registered with Serializer as "CategoryItem", like Cookie.
 */
public final class CategoryItem implements Persistent {
   String title;
   String url;
   String icon;

   static {
      Serializer.registerClass("CategoryItem", CategoryItem.class);
   }

   public CategoryItem() {
   }

   CategoryItem(String title, String url, String icon) {
      this.title = title;
      this.url = url;
      this.icon = icon;
   }

   public final void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.title);
      out.writeUTF(this.url);
      out.writeUTF(this.icon);
   }

   public final void read(DataInputStream in) throws IOException {
      this.title = in.readUTF();
      this.url = in.readUTF();
      this.icon = in.readUTF();
   }

   public final String getTypeName() {
      return "CategoryItem";
   }
}
