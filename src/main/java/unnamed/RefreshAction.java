package unnamed;

final class RefreshAction implements Action {
   private final Screen screen;

   private final VideoManager video;

   RefreshAction(VideoManager video, Screen screen) {
      this.video = video;
      this.screen = screen;
   }

   /**
    * This only posts a RefreshTask. Unlike CloseAction, it does not release the screen.
    */
   public final void onAction(Event event) {
      event.consume();
      AppContext.getInstance().post(new RefreshTask(this));
   }
}
