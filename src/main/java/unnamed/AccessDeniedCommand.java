package unnamed;

final class AccessDeniedCommand extends Command {
	AccessDeniedCommand(LanguageListLoader loader, String title) {
		super(title);
	}

	/**
	 * Enables ads when Ok is pressed. The loader argument is not kept.
	 */
	public final void execute(Event event) {
		AppMidlet.getInstance().enableAds();
	}
}
