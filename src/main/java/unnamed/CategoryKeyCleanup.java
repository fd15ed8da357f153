package unnamed;

final class CategoryKeyCleanup implements Runnable
{
	CategoryKeyCleanup(SplashTimerTask task) {
	}

	public final void run()
	{
		try
		{
		// Clean up previous request keys
			String[] names = Storage.getInstance().listStores();

			if (names != null  && names.length > 0) {
				int j;
				for (j = 0; j < names.length; j++) {
	
				// Deletes stores whose names contain the request key, the page key or
				// "categories".
				if ((names[j].indexOf(UrlConstants.REQUEST_KEY) >=0) || (names[j].indexOf(UrlConstants.PAGE_KEY)) >=0 || (names[j].indexOf("categories")) >=0 ) {
						ObjectStore.getInstance().delete(names[j]);
					}
				}

			}
		
		// Once cleanup is done, a new LanguageScreen replaces the current screen and is refreshed.
		LanguageScreen languageScreen = new LanguageScreen();
		ScreenManager.getInstance().replace(true, languageScreen, null);
		languageScreen.refresh();
		}catch (SecurityException e) {
			// A SecurityException shows a restart dialog. Other errors are only printed.
			Dialog.show("Application was denied access,please restart the application", new CleanupOkAction(this,"Ok"), new Command(""));
			
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}
}
