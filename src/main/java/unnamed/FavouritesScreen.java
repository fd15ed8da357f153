/*
 * Shows the stored favourites as a grid of buttons, one page of pageSize entries at a time
 * starting at offset. The constructor shows a title and a loading label. refreshList then reads
 * the "favourite" id vector from ObjectStore, loads each "key" + id table, builds one button per
 * entry and swaps the grid into the center panel. When the loop runs past the ids held locally,
 * syncFavourites asks the server for the page from that offset, and onSyncDone keeps asking until
 * favouriteCount equals itemCount, then posts a refresh. updateNavigation rebuilds the north bar
 * with paging arrows on every render.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FavouritesScreen extends BaseForm {
	String baseUrl;
	int offset;
	int pageSize;
	int favouriteCount;
	int itemCount;

	public FavouritesScreen(String baseUrl) {

		pageSize = AppProperties.getInstance().getQuantum();
		this.baseUrl = baseUrl;

		// favouriteCount keeps its default 0 when no favourite vector is stored; onSyncDone later
		// compares it with itemCount.
		if ((Vector) ObjectStore.getInstance().load("favourite") != null)
			favouriteCount = ((Vector) ObjectStore.getInstance().load(
			    "favourite")).size();

		try {
			setLayout(new Layout());
			setScrollable(true);
			ResourceManager.getInstance().setResourceName("images.res");
			ResourceManager.getInstance().reload();
			Image loadingImage;
			loadingImage = ResourceManager.getInstance().getImage("loading");
			addCommand(new ScreenCommand(this, "Back"));
			Label loadingLabel;
			if (loadingImage != null) {
				loadingLabel = new Label(loadingImage);
				loadingLabel.getStyle().setAlignment(0);
				loadingLabel.getStyle().setPadding(4);
			} else {
				loadingLabel = new Label("Loading......");
				loadingLabel.getStyle().setAlignment(0);
			}

			Panel centerPanel = new Panel(new Layout());
			centerPanel.setCycled(true);
			Panel northPanel = new Panel(new Layout());
			Label titleLabel = new Label("My Favourites");
			titleLabel.setStyle("SubTitle");
			northPanel.addComponent("North", titleLabel);
			centerPanel.addComponent("Center", loadingLabel);
			add("North", northPanel);
			add("Center", centerPanel);
			show();
		} catch (Throwable exception) {
			exception.printStackTrace();
		}

	}

	public final void refreshList(boolean remove) {

		Vector uids = (Vector) ObjectStore.getInstance().load("favourite");
		// With no stored ids the screen posts a ScreenReloadRunnable instead of building a grid,
		// and still ends the selection.
		if (uids == null || uids.isEmpty()) {
			AppContext.getInstance().post(new ScreenReloadRunnable(this));
			ScreenController.getInstance().onSelectionEnd();
			return;
		}

		int cols;
		// cols is half the total id count rounded up, with a minimum of 2, and is taken from all
		// stored ids rather than the page; for example, 5 ids give 2 + 1 = 3.
		if (uids.size() <= 2)
			cols = 2;
		else {
			if ((uids.size() % 2 == 0))
				cols = uids.size() / 2;
			else
				cols = (uids.size() / 2) + (uids.size() % 2);
		}

		Panel centerListPanel;
		// The GridLayout arguments are swapped by orientation: (cols, 2) when the screen is wider
		// than tall, (2, cols) otherwise.
		if (AppContext.getInstance().getScreenWidth() > AppContext.getInstance()
		    .getScreenHeight())
			centerListPanel = new Panel(new GridLayout(cols, 2));
		else
			centerListPanel = new Panel(new GridLayout(2, cols));

		Hashtable contentEntity;
		Image imageIcon = null;
		boolean remoteImage = false;
		// itemCount is lowered before the paging checks so that a just-removed entry no longer
		// counts.
		if (remove)
			itemCount--;
		// Previous shows when offset is above 0, and next shows when items remain past this page;
		// for example, itemCount 25, pageSize 10 and offset 10 give 25 - 20 = 5 > 0.
		updateNavigation((offset > 0 ? true : false), (itemCount
		    - (pageSize + offset) > 0 ? true : false));
		// The page covers indexes offset to offset + pageSize - 1 and is also bounded by
		// itemCount, which can exceed the number of ids stored locally.
		for (int i = offset; (i < itemCount) && (i < pageSize + offset); i++) {
			try {
				contentEntity = (Hashtable) ObjectStore.getInstance().load(
				    "key" + (String) uids.elementAt(i));
				// Ids whose entity is missing or empty are skipped, so a page can show fewer than
				// pageSize buttons.
				if (contentEntity == null || contentEntity.isEmpty())
					continue;
				// A byte[] thumbnail is decoded and scaled directly; a String thumbnail gets the
				// scaled icon.png placeholder and marks the entry for download.
				if ((contentEntity.get("thumbnail") instanceof byte[])) {
					byte[] data = (byte[]) contentEntity.get("thumbnail");
					imageIcon = Image.createImage(data, 0, data.length).scale(
					    Dialog.getImageSize(), Dialog.getImageSize());
				} else if ((contentEntity.get("thumbnail") instanceof String)) {
					imageIcon = ResourceManager.getInstance().getImage("icon.png")
					    .scale(Dialog.getImageSize(), Dialog.getImageSize());
					remoteImage = true;
				}
				ActionButton listItemButton = new ActionButton(imageIcon);
				if (remoteImage) {
					// Thumbnail URLs starting with rtsp are not downloaded and keep the
					// placeholder.
					if (!((String) contentEntity.get("tnUrl"))
					    .startsWith("rtsp")) {
						ThumbnailTask download = new ThumbnailTask(
						    (String) contentEntity.get("tnUrl"),
						    new ThumbnailLoader(this, listItemButton,
						        contentEntity));
						Network.getInstance().submit(download);
					}
				}
				// Reset so an entry with no usable thumbnail does not reuse the previous entry's
				// icon or download.
				imageIcon = null;
				remoteImage = false;
				listItemButton.setText((String) contentEntity.get("title"));
				listItemButton.setSelectable(true);
				listItemButton.setAlignment(2);
				listItemButton.setStyle("TransparentIcon");
				listItemButton.setPressedIcon(null);
				// Entity fields are copied onto the button as properties, and VideoPlayCallback
				// also receives the button and the entity.
				listItemButton.setProperty("CONTENTURL", contentEntity
				    .get("url"));
				listItemButton.setProperty("KEY", contentEntity.get("key"));
				listItemButton.setProperty("TYPE", contentEntity.get("type"));
				listItemButton.setProperty("TITLE", contentEntity.get("title"));
				listItemButton.setProperty("THUMBNAILURL", contentEntity
				    .get("tnUrl"));
				listItemButton.setAction(new VideoPlayCallback(this,
				    listItemButton, contentEntity));
				centerListPanel.add(listItemButton);
			} catch (ArrayIndexOutOfBoundsException exception) {
				// the local list ran short: fetch the rest from the server
				this.offset = i;
				syncFavourites();
				return;
			}
		}
		// The constructor's center panel has its own Layout; its current center, either the
		// loading label or an earlier grid, is swapped for the new grid.
		Panel panel = (Panel) ((Layout) getLayout()).getCenter();
		Container panelContent = ((Layout) panel.getLayout()).getCenter();
		panel.removeComponent(panelContent);
		panel.addComponent("Center", centerListPanel);
		ScreenController.getInstance().onSelectionEnd();
		return;
	}

	protected final void onHide() {

	}

	/**
	 * Requests the next page from the server, e.g. baseUrl +
	 * "/sync?deviceid=<id>&offset=10&limit=10", sent as a non-POST.
	 */
	public final void syncFavourites() {

		StringBuffer syncURL = new StringBuffer();
		syncURL.append(baseUrl);
		syncURL.append("/sync?");

		syncURL.append("deviceid=").append(
		    ((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId());
		syncURL.append("&");
		syncURL.append("offset=").append(offset);
		syncURL.append("&");
		syncURL.append("limit=").append(pageSize);

		HttpRequest sync = new VideoResponse(this);
		sync.setPost(false);
		sync.setHeader("Content-Type", "application/json");
		sync.setHeader("Accept", "application/json");
		sync.setHeader("Accept-Encoding", "gzip,deflate");
		sync.setUrl(syncURL.toString());
		Network.getInstance().submit(sync);
		syncURL.delete(0, syncURL.length());
	}

	private void updateNavigation(boolean hasPrevious, boolean hasNext) {
		// The north panel is emptied and refilled on each call, so the arrows reflect the offset
		// and itemCount passed in.
		Panel panel = (Panel) ((Layout) getLayout()).getNorth();
		if (panel != null)
			panel.removeAll();

		Label titleLabel = new Label("My Favourites");
		titleLabel.setStyle("SubTitle");

		Panel topPanel = new Panel(new Layout());
		ActionButton left = new ActionButton("<<");
		left.setPreferredWidth(40);
		left.setAction(new ScrollUpAction(this));
		ActionButton right = new ActionButton(">>");
		right.setPreferredWidth(40);
		right.setAction(new ScrollDownAction(this));
		// An arrow with nothing to page to is hidden and its text set to a space, but it is still
		// added to the bar.
		if (!hasPrevious) {
			left.setVisible(false);
			left.setText(" ");
		}
		if (!hasNext) {
			right.setVisible(false);
			right.setText(" ");
		}
		topPanel.addComponent("West", left);
		topPanel.addComponent("Center", titleLabel);
		topPanel.addComponent("East", right);

		panel.addComponent("Center", topPanel);
	}

	public final void clearImageCache() {
		VideoManager.getInstance().togglePlayback();
	}

	static void returnHome(FavouritesScreen screen) {
		// baseUrl is cleared before this screen is replaced by a HomeScreen, which is initialised
		// from LanguageScreen's static title and url.
		screen.baseUrl = null;
		try {
			HomeScreen home = new HomeScreen();
			ScreenManager.getInstance().replace(true, home, null);
			home.init(LanguageScreen.title, LanguageScreen.url);
		} catch (Throwable exception) {
			exception.printStackTrace();
		}
	}

	static void showEmptyMessage(FavouritesScreen screen) {
		// Paging uses the same rule as refreshList, and the message goes into the center panel's
		// Center slot.
		screen.updateNavigation(((screen.offset > 0)), (((screen.itemCount - ((screen.pageSize + screen.offset))) > 0)));
		Panel centerPanel = (Panel)((Layout)screen.getLayout()).getCenter();
		Label emptyLabel = new Label("No Items found");
		emptyLabel.setStyle("TransparentIcon");
		emptyLabel.setFocusable(false);
		centerPanel.addComponent("Center", emptyLabel);
	}

	static void onSyncDone(FavouritesScreen screen) {
		// Once the item count matches the stored favourite count, a refresh is posted; otherwise
		// another sync is requested from the current offset.
		if (screen.favouriteCount == screen.itemCount) {
			AppContext.getInstance().post(new ScreenRefreshRunnable(screen));
		} else {
			screen.syncFavourites();
		}
	}
}
