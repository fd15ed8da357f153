/*
 * Queued by the favourites Back command so that the return home runs on the serial queue, using
 * the screen the command holds.
 */
package unnamed;

final class BackRunnable implements Runnable {
		   private final ScreenCommand command;
		
		   BackRunnable(ScreenCommand command) {
			   this.command=command;
		   }

			public final void run() {
				FavouritesScreen.returnHome(ScreenCommand.getScreen(command));
			}
	}
