/*
 * Queued by VideoResponse when the content has no "video" field; shows the screen's empty message.
 */
package unnamed;

final class VideoEmptyRunnable implements Runnable {
		   private final VideoResponse response;
		

		   VideoEmptyRunnable(VideoResponse response) {
			   this.response=response;
		   }
		
		   public final void run() {
			   FavouritesScreen.showEmptyMessage(VideoResponse
						.getScreen(response));
		   }
	}
