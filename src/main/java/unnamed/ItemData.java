package unnamed;

/**
 * One content item, built from a stored page entry or from a favourite button's properties. The
 * arguments come in the order of the page entries: type, video key, title, large and small icon
 * url, url, description and one unused field.
 */
final class ItemData {
   private final Object[] fields;

   ItemData(Object type, Object videoKey, Object title, Object thumbnailUrl, Object smallIconUrl,
            Object url, Object description, Object unused) {
      this.fields = new Object[] {type, videoKey, title, thumbnailUrl, smallIconUrl, url,
                                  description, unused};
   }

   final String getType() {
      return (String) this.fields[0];
   }

   final String getVideoKey() {
      return (String) this.fields[1];
   }

   final String getTitle() {
      return (String) this.fields[2];
   }

   final String getThumbnailUrl() {
      return (String) this.fields[3];
   }

   final String getUrl() {
      return (String) this.fields[5];
   }

   final String getDescription() {
      return (String) this.fields[6];
   }
}
