/*
 * The OK button of FavouritesResponse's denied-access dialog; pressing it enables ads.
 */
package unnamed;

final class OkAction extends Command {
	OkAction(FavouritesResponse handler,String title) {
		super(title);
	}

	public final void execute(Event event) {
		AppMidlet.getInstance().enableAds();
	}
}
