/*
 * An action whose execute does nothing; the VideoManager argument is dropped.
 */
package unnamed;

final class NoOpAction implements Action {
   NoOpAction(VideoManager video) {
   }

   public final void execute(Event event) {
   }
}
