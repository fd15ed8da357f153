package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One language of the list stored under "language": its name and its base url. Registered with
 * Serializer as "LanguageEntry", like Cookie.
 */
public final class LanguageEntry implements Persistent {
   String name;
   String url;

   static {
      Serializer.registerClass("LanguageEntry", LanguageEntry.class);
   }

   public LanguageEntry() {
   }

   LanguageEntry(String name, String url) {
      this.name = name;
      this.url = url;
   }

   public final void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      out.writeUTF(this.url);
   }

   public final void read(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      this.url = in.readUTF();
   }

   public final String getTypeName() {
      return "LanguageEntry";
   }
}
