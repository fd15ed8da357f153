/*
 * Queued by VideoResponse when the screen's itemCount is zero or less; shows the screen's empty
 * message.
 */
package unnamed;

final class VideoRefreshRunnable implements Runnable {
		   private final VideoResponse response;
		

		   VideoRefreshRunnable(VideoResponse response) {
			   this.response=response;
		   }
		
		   public final void run() {
			   FavouritesScreen.showEmptyMessage(VideoResponse
						.getScreen(response));
		   }
	}
