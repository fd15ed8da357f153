/*
 * Ok command for the save-result screen: it disposes that screen, then goes back from it.
 */
package unnamed;

final class DialogOkCommand extends Command {

    private final Screen screen;

    DialogOkCommand(final SavePhotoCommand owner, final String name, final Screen screen) {
        super(name);
        this.screen = screen;
    }

    @Override
    public final void execute(final Event event) {
        this.screen.dispose();
        this.screen.goBack();
    }
}
