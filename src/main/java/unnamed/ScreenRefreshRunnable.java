/*
 * Redraws the held favourites screen's list with refreshList(false) when run on the serial queue.
 */
package unnamed;

final class ScreenRefreshRunnable implements Runnable {
	   private final FavouritesScreen screen;
	
	   ScreenRefreshRunnable(FavouritesScreen screen) {
		   this.screen=screen;
	   }

	   public final void run() {
		   screen.refreshList(false);
	   }
}
