/*
 * A timer step that cycles the toolbar's east soft button through the controller's menu items
 * while the controller runs and no ad is loaded. Each run advances selectedIndex. Past the last
 * item it resets the index to -1, stops this task and loads the current ad from a freshly reset
 * queue. Otherwise it shows the next item's icon or text and queues a soft-button refresh.
 */
package unnamed;

import java.util.TimerTask;

final class PlaylistTimerTask extends TimerTask {
	
	private final ScreenController owner;
	
	PlaylistTimerTask(ScreenController owner) {
		this.owner=owner;
	}

	public final synchronized void run() {
		if (ScreenController.isRunning(owner) && !AppMidlet.getInstance().adLoaded) {
			try {
				owner.selectedIndex++;
				// With 3 items and selectedIndex at 2, the increment gives 3, which is past the
				// end, so the index becomes -1 and the timer task is cancelled and cleared.
				if ((ScreenController.getItems(ScreenController
						.peekInstance()) != null)
						&& (owner.selectedIndex >= ScreenController.getItems(ScreenController.peekInstance()).length)) {
					owner.selectedIndex = -1;
					ScreenController.getTimerTask(owner).cancel();
					ScreenController.setTimerTask(owner, null);
					
					AdQueue.getInstance().reset();
					AdQueue.getInstance();
					AdLoader adLoader = new AdLoader(AdQueue.getCurrentAd(), (byte)1, (byte)5);
					adLoader.runTask();
				} else {
					System.out.println("current Index " + owner.selectedIndex);
					ScreenController.getInstance().getSoftButtonResetter().reset();
					Layout toolbarLayout = null;
					LayoutManager manager;
					if ((manager = (ScreenController.getInstance().getToolbar().getLayout())) instanceof Layout)
						toolbarLayout = (Layout) manager;
					
					ActionButton soft = null;
					MenuItem menuItem;
					if (toolbarLayout != null) {
						soft = (ActionButton) toolbarLayout.getEast();
					}

					// The button is updated only when the toolbar uses a Layout with an east
					// button and the current item exists.
					if ((soft != null) && (ScreenController.getItems(ScreenController.peekInstance()) != null)
							&& (ScreenController.getItems(ScreenController.peekInstance()).length > 0)
							&& ((menuItem = (MenuItem) (ScreenController
									.getItems(ScreenController.peekInstance())[owner.selectedIndex])) != null)) {
						if (menuItem.getType() == 2) { // image type
							soft.setText(" ");
							soft.setIconWidth(menuItem.getIcon().getWidth());
							soft.setIcon(menuItem.getIcon());
							soft.setSelectedIcon(menuItem.getIcon());
							soft.setPressedIcon(menuItem.getIcon());
						} else if (menuItem.getType() == 1) { // text type
							soft.setIcon(null);
							soft.setSelectedIcon(null);
							soft.setPressedIcon(null);
							soft.setText(menuItem.getText());
						}

						AppContext.getInstance().callSerially(new SoftButtonRefreshRunnable(this));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	static ScreenController getOwner(PlaylistTimerTask callback) {
		return callback.owner;
	}
}
