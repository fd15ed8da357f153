/*
 * Shows the held favourites screen's empty message through FavouritesScreen.showEmptyMessage when
 * run on the serial queue.
 */
package unnamed;

final class ScreenReloadRunnable implements Runnable {
		   private final FavouritesScreen screen;
		
		   ScreenReloadRunnable(FavouritesScreen screen) {
			   this.screen=screen;
		   }
		
		   public final void run() {
			   FavouritesScreen.showEmptyMessage(screen);
		   }
	}
