package unnamed;

final class CleanupOkAction extends Command {
	CleanupOkAction(CategoryKeyCleanup cleanup, String title) {
		super(title);
	}

	/**
	 * Enables ads when Ok is pressed. The cleanup argument is not kept.
	 */
	public final void execute(Event event) {
		AppMidlet.getInstance().enableAds();
	}
}
