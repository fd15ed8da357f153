/*
 * A screen that disposes itself when hidden and ignores the video passed in.
 */
package unnamed;

final class DefaultScreen extends Screen {
   DefaultScreen(VideoManager video) {
   }

   protected final void onHide() {
      this.dispose();
   }

   protected final void onShowCompleted() {
   }
}
