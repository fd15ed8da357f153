/*
 * Queues a BackRunnable on the serial queue when executed; BackRunnable reads the held screen back
 * through getScreen.
 */
package unnamed;

/**
 * The favourites screen's Back command.
 */
final class ScreenCommand extends Command {
	
	private final FavouritesScreen screen;
	
	ScreenCommand(FavouritesScreen screen,String name) {
		super(name);
		this.screen=screen;
	}

	public final void execute (Event event) {
		AppContext.getInstance().callSerially(new BackRunnable(this));
	}
	
	static FavouritesScreen getScreen(ScreenCommand command) {
		return command.screen;
	}
}
