/*
 * A labelled command that calls enableAds on the AppMidlet instance when executed.
 */
package unnamed;

final class ReloadAction extends Command {
	ReloadAction(RegisterResponseHandler handler, String actionLabel) {
		super(actionLabel);
	}

	public final void execute(Event evt) {
		AppMidlet.getInstance().enableAds();
	}
}
