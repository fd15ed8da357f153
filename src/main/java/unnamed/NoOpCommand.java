/*
 * A command with a label whose execute ignores its event entirely.
 */
package unnamed;

final class NoOpCommand extends Command {
   NoOpCommand(String text) {
      super(text);
   }

   public final void execute(Event event) {
   }
}
