/*
 * Toggles a video in the stored favourites and updates the UI to match. When the favourite flag is
 * set, it deletes the video's record, stored under "key" plus its video key, and strips that key
 * from the "favourite" key list. Otherwise it builds the record from the video's fields and
 * appends the key to the list. Either way it swaps the star icon on the source button, refreshes a
 * FavouritesScreen on top of the stack, restarts the timer and reports the new state before
 * resetting the video.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

final class FavouriteToggleAction implements Action {
   private final Screen screen;

   private final boolean favourite;

   private final VideoManager video;

   FavouriteToggleAction(VideoManager video, Screen screen, boolean favourite) {
      this.video = video;
      this.screen = screen;
      this.favourite = favourite;
   }

   public final void execute(Event event) {
      event.consume();
      this.screen.release();
      String icon;
      boolean newState;
      if (this.favourite) {
         icon = "star_off.png";
         ObjectStore.getInstance().delete(
            (new StringBuffer()).append("key").append(
               VideoManager.getVideoKey(this.video)).toString());
         if (Storage.getInstance().exists("favourite")) {
            Vector list = (Vector)ObjectStore.getInstance().load("favourite");
            if (list != null) {
               // Keys match without regard to case. The i-- after a removal re-checks the index
               // the next element shifted into, so adjacent duplicates are all removed.
               for (int i = 0; i < list.size(); i++) {
                  String key = (String)list.elementAt(i);
                  if (key.equalsIgnoreCase(VideoManager.getVideoKey(this.video))) {
                     list.removeElementAt(i--);
                  }
               }
               // The list is saved back only when one was loaded; a null load leaves it untouched,
               // though the record was already deleted above.
               ObjectStore.getInstance().save("favourite", list);
            }
         }
         newState = false;
      } else {
         icon = "star_on.png";
         try {
            String videoKey = (new StringBuffer()).append("key").append(
               VideoManager.getVideoKey(this.video)).toString();
            // A video that already has a record is not saved again, yet the icon and newState
            // still switch to on below.
            if ( !Storage.getInstance().exists(videoKey)) {
               Storage.getInstance().close(Storage.getInstance().openNamedOutput(
                  (new StringBuffer()).append("key").append(
                     VideoManager.getVideoKey(this.video)).toString()));
               // Hashtable rejects null values, so any getter returning null throws here. The
               // catch prints it and skips the remaining saves, but newState is still set true.
               Hashtable videoData = new Hashtable();
               videoData.put("key", VideoManager.getVideoKey(this.video));
               videoData.put("title", VideoManager.getTitle(this.video));
               videoData.put("url", VideoManager.getVideoUrlField(this.video));
               videoData.put("thumbnail", VideoManager.getImageBytes(this.video));
               videoData.put("type", VideoManager.getVideoType(this.video));
               videoData.put("tnUrl", VideoManager.getThumbnailUrl(this.video));
               videoData.put("adurl", VideoManager.getAdUrl(this.video));
               videoData.put("adcmpurl", VideoManager.getAdCompleteUrl(this.video));
               videoData.put("adstarturl", VideoManager.getAdStartUrl(this.video));
               videoData.put("videoid", VideoManager.getVideoId(this.video));
               videoData.put("adid", VideoManager.getAdId(this.video));
               ObjectStore.getInstance().save(
                  (new StringBuffer()).append("key").append(
                     VideoManager.getVideoKey(this.video)).toString(), videoData);
               Vector favouriteKeys = (Vector)ObjectStore.getInstance().load(
                  "favourite");
               // A missing or empty list is replaced with a fresh Vector; then the key is appended
               // and the list is saved back.
               if (favouriteKeys == null || favouriteKeys.size() <= 0) {
                  favouriteKeys = new Vector(1, 1);
               }
               favouriteKeys.addElement(VideoManager.getVideoKey(this.video));
               ObjectStore.getInstance().save("favourite", favouriteKeys);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         newState = true;
      }
      ((ActionButton)event.getSource()).setIcon(
         ResourceManager.getInstance().getImage(icon));
      // The icon swap above assumes the event source is an ActionButton. Only a FavouritesScreen
      // at the top of ScreenManager's stack is refreshed, and any Throwable from that is printed
      // while the remaining steps still run.
      try {
         if (ScreenManager.getInstance().peek() instanceof FavouritesScreen) {
            ((FavouritesScreen)ScreenManager.getInstance().peek()).refreshList(true);
         }
      } catch (Throwable e) {
         System.out.println("Exception while updating favourites screen");
      }
      ScreenController.getInstance().startTimer();
      // The server gets the new state before the video is reset.
      VideoManager.sendFavourite(this.video, newState);
      VideoManager.reset(this.video);
   }
}
