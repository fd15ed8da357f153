/*
 * Menu command that exits the application when executed; the parent is ignored.
 */
package unnamed;

final class ExitAction extends Command {

	ExitAction(BaseForm parent, String title) {
		super(title);
		
	}

	public final void execute(Event event) {
		Dialog.exitApplication();
	}
}
