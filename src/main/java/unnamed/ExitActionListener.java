/*
 * A command whose execution ignores its owner and event and just calls Dialog.exit.
 */
package unnamed;

final class ExitActionListener extends Command {
	ExitActionListener(final LanguageScreen owner, String text) {
		super(text);
	}

	public final void execute(Event event) {
		Dialog.exit();
	}
}
