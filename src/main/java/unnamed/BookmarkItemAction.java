package unnamed;

final class BookmarkItemAction implements Action {

	private final ActionButton button;
	private final String referrer;

	BookmarkItemAction(HomeScreen homeScreen, ActionButton button, String referrer) {
		this.button = button;
		this.referrer = referrer;
	}

	public final void execute(Event caller) {
		try {
			// Consumed so the event goes no further.
			caller.consume();

			// A missing URL property throws here, and the outer catch only prints it.
			String url = (String) button.getProperty("URL");
			
			// URLs containing this marker load as a category. The "My Favs" title opens
			// favourites. Anything else fetches page 0.
			if (url.indexOf("mytaaza") != -1) {
				ItemListForm itf = new ItemListForm((String) button.getProperty("TITLE"));
				ScreenManager.getInstance().replace(true, itf, null);
				itf.loadCategory(url, (String) button.getProperty("TITLE"), referrer);
			} else if (((String) button.getProperty("TITLE"))
					.equalsIgnoreCase("My Favs")) {
				FavouritesScreen bf = new FavouritesScreen(
						(String) button.getProperty("URL"));
				ScreenManager.getInstance().replace(true, bf, null);
				// request the favourites sync
				StringBuffer buffer = new StringBuffer();
				// Requests the first page: offset 0, limit bf.pageSize.
				buffer.append(bf.baseUrl).append("/sync?deviceid=")
						.append(((DeviceIdentity) AppContext.getInstance().getDeviceIdentity()).getDeviceId())
						.append("&offset=").append(0).append("&limit=").append(bf.pageSize);
				HttpRequest request = new FavouritesSyncRequest(bf);
				// Not cacheable, so every sync hits the server.
				request.setCacheable(false);
				request.setHeader("Content-Type", "application/json");
				request.setHeader("Accept", "application/json");
				request.setHeader("Accept-Encoding", "gzip,deflate");
				request.setUrl(buffer.toString());
				Network.getInstance().submit(request);
				// Safe to clear after setUrl, which received its own String.
				buffer.delete(0, buffer.length());
			} else {
				ItemListForm itf = new ItemListForm((String) button.getProperty("TITLE"));
				ScreenManager.getInstance().replace(true, itf, null);
				// load category using the URL
				itf.fetchPage((String) button.getProperty("URL"), 0, referrer, null);
			}

		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
