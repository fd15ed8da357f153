package unnamed;

final class ShowSettingsAction extends Action2 {

	ShowSettingsAction(HomeScreen parent, String atitle) {
		super(atitle);
		
	}

	public final void execute(Event caller) {
		try {
			ScreenIds frm = new ScreenIds();
			// The form is pushed before load(). Any Throwable is printed only.
			ScreenManager.getInstance().push(frm);
			frm.load();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
