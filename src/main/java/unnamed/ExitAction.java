package unnamed;

final class ExitAction extends Command {

	ExitAction(BaseForm parent, String atitle) {
		super(atitle);
		
	}

	public final void execute(Event caller) {
		// Exits immediately, with no confirmation.
		Dialog.exitApplication();
	}
}
