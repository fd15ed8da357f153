/*
 * Opens a screen for a pressed home-screen bookmark, choosing it from the button's URL and TITLE
 * properties. A URL containing "mytaaza" gets a new ItemListForm filled by loadCategory. A TITLE
 * of "My Favs", in any case, gets a FavouritesScreen plus a favourites sync request. Any other
 * button gets an ItemListForm whose first page is fetched from the URL. Each branch replaces the
 * current screen through ScreenManager before requesting data, and both list loads receive the
 * referrer.
 */
package unnamed;

final class BookmarkItemAction implements Action {

	private final ActionButton button;
	private final String referrer;

	BookmarkItemAction(HomeScreen homeScreen, ActionButton button, String referrer) {
		this.button = button;
		this.referrer = referrer;
	}

	public final void execute(Event event) {
		try {
			event.consume();

			String url = (String) button.getProperty("URL");
			
			if (url.indexOf("mytaaza") != -1) {
				ItemListForm listForm = new ItemListForm((String) button.getProperty("TITLE"));
				ScreenManager.getInstance().replace(true, listForm, null);
				listForm.loadCategory(url, (String) button.getProperty("TITLE"), referrer);
			} else if (((String) button.getProperty("TITLE"))
					.equalsIgnoreCase("My Favs")) {
				FavouritesScreen favourites = new FavouritesScreen(
						(String) button.getProperty("URL"));
				ScreenManager.getInstance().replace(true, favourites, null);
				// request the favourites sync
				StringBuffer buffer = new StringBuffer();
				// Requests the first page: offset 0, limit favourites.pageSize.
				buffer.append(favourites.baseUrl).append("/sync?deviceid=")
						.append(((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId())
						.append("&offset=").append(0).append("&limit=").append(favourites.pageSize);
				HttpRequest request = new FavouritesSyncRequest(favourites);
				request.setCacheable(false);
				request.setHeader("Content-Type", "application/json");
				request.setHeader("Accept", "application/json");
				request.setHeader("Accept-Encoding", "gzip,deflate");
				request.setUrl(buffer.toString());
				Network.getInstance().submit(request);
				buffer.delete(0, buffer.length());
			} else {
				ItemListForm listForm = new ItemListForm((String) button.getProperty("TITLE"));
				ScreenManager.getInstance().replace(true, listForm, null);
				// load category using the URL
				listForm.fetchPage((String) button.getProperty("URL"), 0, referrer, null);
			}

		} catch (Throwable th) {
			// Any failure is only printed, and by then the screen may already have been replaced;
			// a missing URL property, for example, makes indexOf throw here.
			th.printStackTrace();
		}
	}
}
