package unnamed;

final class ShowSettingsAction extends Command {

	ShowSettingsAction(HomeScreen parent, String atitle) {
		super(atitle);
		
	}

	public final void execute(Event caller) {
		try {
			LanguageScreen frm = new LanguageScreen();
			// The form is pushed before load(). Any Throwable is printed only.
			ScreenManager.getInstance().push(frm);
			frm.load();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
