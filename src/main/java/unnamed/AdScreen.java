package unnamed;

import java.util.Vector;

/**
 * Shows a round of ads: AdImageLoader fetches the pictures of type 2 ads that name one, then the
 * kept MenuItems go to the controller's ad row.
 */
final class AdScreen implements ImageCallback {

	/**
	 * The ad AdImageLoader is working on.
	 */
	public MenuItem currentItem;

	/**
	 * Index of the last ad AdImageLoader kept; it stores the next one at ++count.
	 */
	public int count = -1;

	private ScreenController controller;

	final void show(Vector ads, ScreenController controller) {
		this.controller = controller;
		new AdImageLoader(this, ads, this).start();
	}

	public final void onLoaded(Object[] items) {
		controller.setItems(items);
	}
}
