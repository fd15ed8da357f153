package unnamed;

final class PlayAction implements Action {
   private final Screen screen;

   private final VideoManager video;

   PlayAction(VideoManager video, Screen screen) {
      this.video = video;
      this.screen = screen;
   }

   /**
    * This only posts a ContentPlaybackTask. Unlike CloseAction, it does not release the screen.
    */
   public final void execute(Event event) {
      event.consume();
      AppContext.getInstance().post(new ContentPlaybackTask(this.video));
   }
}
