/*
 * Queued by VideoResponse after the favourites are saved; redraws the screen's list through
 * refreshList(false).
 */
package unnamed;

final class FavouritesRefreshRunnable implements Runnable {
		   private final VideoResponse response;
		

		   FavouritesRefreshRunnable(VideoResponse response) {
			   this.response=response;
		   }

		   public final void run() {
			   VideoResponse.getScreen(response).refreshList(false);
		   }
	}
