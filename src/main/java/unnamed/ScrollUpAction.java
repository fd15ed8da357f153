/*
 * Consumes the event, subtracts one quantum from the screen's offset (10 becomes 5 for a quantum
 * of 5), then calls onSyncDone.
 */
package unnamed;

final class ScrollUpAction implements Action {
	
	private final FavouritesScreen screen;
	
	ScrollUpAction(FavouritesScreen screen) {
		this.screen=screen;
	}


	public final void execute (Event event) {
		
		event.consume();
			AppProperties.getInstance();
			screen.offset=screen.offset- AppProperties.getQuantum();
			FavouritesScreen.onSyncDone(screen);
	}
}
