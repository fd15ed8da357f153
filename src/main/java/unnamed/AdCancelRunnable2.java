package unnamed;

final class AdCancelRunnable2 implements Runnable {
	AdCancelRunnable2(AppMidlet midlet) {}

	/**
	 * Cancels and clears any pending ad-click timer, then shows the splash screen.
	 */
	public final void run() {
		try {
			if (AppMidlet.getAdTimer() != null) {
				AppMidlet.getAdTimer().cancel();
			}
			AppMidlet.clearAdTimer(null);
			// Show the splash screen
			ScreenManager.getInstance().push(new SplashScreen());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
