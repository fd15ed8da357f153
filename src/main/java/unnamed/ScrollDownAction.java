/*
 * Consumes the event, adds one quantum to the screen's offset (0 becomes 5 for a quantum of 5),
 * then calls onSyncDone.
 */
package unnamed;

final class ScrollDownAction implements Action {
	
	private final FavouritesScreen screen;
	
	ScrollDownAction(FavouritesScreen screen) {
		this.screen=screen;
	}

	public final void execute (Event event) {
		
		event.consume();
			AppProperties.getInstance();
			screen.offset = screen.offset+ AppProperties.getQuantum();
			FavouritesScreen.onSyncDone(screen);
	}
}
