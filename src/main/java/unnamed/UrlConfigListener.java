/*
 * A button action that puts a new HomeScreen in place of the current screen and stores the
 * button's URL data and text in LanguageScreen's static fields. It then initializes the home
 * screen with them; errors are printed.
 */
package unnamed;

final class UrlConfigListener implements Action {
	private final ActionButton button;

	UrlConfigListener(LanguageScreen owner, ActionButton button) {
		this.button = button;
	}

	public final void execute(Event event) {
		try {
			event.consume();

			button.getText().trim();

			HomeScreen home = new HomeScreen();

			ScreenManager.getInstance().replace(true, home, null);
			LanguageScreen.url = (String) button.getData("URL");
			LanguageScreen.title = button.getText();
			home.init(LanguageScreen.title,LanguageScreen.url);
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}
}
