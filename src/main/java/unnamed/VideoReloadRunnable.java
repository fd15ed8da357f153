/*
 * Queued by VideoResponse when "video" yields no array items and no single object; shows the empty
 * message.
 */
package unnamed;

final class VideoReloadRunnable implements Runnable {
		   private final VideoResponse response;
		

		   VideoReloadRunnable(VideoResponse response) {
			   this.response=response;
		   }
		
		   public final void run() {
			   FavouritesScreen.showEmptyMessage(VideoResponse
						.getScreen(response));
		   }
	}
