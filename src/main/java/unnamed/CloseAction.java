/*
 * Closing action: it consumes the event, releases its screen, restarts the ScreenController timer
 * and then resets its VideoManager, in that order.
 */
package unnamed;

final class CloseAction implements Action {
   private final VideoManager video;

   private final Screen screen;

   CloseAction(VideoManager video, Screen screen) {
      this.video = video;
      this.screen = screen;
   }

   public final void execute(Event event) {
      event.consume();
      this.screen.release();
      ScreenController.getInstance().startTimer();
      VideoManager.reset(this.video);
   }
}
