/*
 * Queued by FavouritesResponse when the server total equals the local favourite count; redraws the
 * list without a resync.
 */
package unnamed;

final class FavouritesReloadRunnable implements Runnable {
		   private final FavouritesResponse screen;
		
		   FavouritesReloadRunnable(FavouritesResponse screen) {
			   this.screen=screen;
		   }
		
		   
		   public final void run() {
			  FavouritesResponse.getScreen(screen).refreshList(false);
		   }
	}
