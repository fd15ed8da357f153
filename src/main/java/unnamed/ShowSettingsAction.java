/*
 * Command that pushes a new LanguageScreen and then loads it; any failure is only printed.
 */
package unnamed;

final class ShowSettingsAction extends Command {

	ShowSettingsAction(HomeScreen parent, String title) {
		super(title);
		
	}

	public final void execute(Event event) {
		try {
			LanguageScreen screen = new LanguageScreen();
			ScreenManager.getInstance().push(screen);
			screen.load();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
