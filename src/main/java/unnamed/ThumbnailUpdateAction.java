/*
 * Stores a downloaded thumbnail in the video. When the screen uses a BoxLayout whose first
 * component is a panel with a Layout, it also puts a scaled copy into that panel's west label.
 */
package unnamed;

final class ThumbnailUpdateAction implements Action {
   private final Screen screen;

   private final VideoManager video;

   ThumbnailUpdateAction(VideoManager video, Screen screen) {
      this.video = video;
      this.screen = screen;
   }

   /**
    * Does nothing without a screen. The event must be an ItemEvent whose data is a ThumbnailImage.
    */
   public final void execute(Event event) {
      if (this.screen != null) {
         ItemEvent itemEvent = (ItemEvent) event;
         ThumbnailImage thumbnail = (ThumbnailImage) itemEvent.getData();
         // The bytes are stored before the layout checks, so they are kept even when no icon gets
         // updated.
         VideoManager.setImageBytes(this.video, thumbnail.getBytes());
         LayoutManager layout = this.screen.getLayout();
         Label icon = null;
         if (layout != null && layout instanceof BoxLayout) {
            try {
               Panel panel = (Panel) this.screen.getContainer().getComponentAt(0);
               if (panel.getLayout() instanceof Layout) {
                  icon = (Label) ((Layout) panel.getLayout()).getWest();
               }

               // Returns with nothing changed when the panel's layout is not a Layout or has no
               // west component.
               if (icon == null) {
                  return;
               }

               // The image is decoded from the stored bytes and scaled to a square of
               // Dialog.getDefaultSize on each side.
               Image thumb = Image.createImage(
                  VideoManager.getImageBytes(this.video), 0,
                  VideoManager.getImageBytes(this.video).length).scale(
                  Dialog.getDefaultSize(), Dialog.getDefaultSize());
               icon.setIcon(thumb);
            } catch (ArrayIndexOutOfBoundsException e) {
               ;
            }
         }
      }

   }
}
