package unnamed;

final class ResumeRunnable implements Runnable {
	ResumeRunnable(AppMidlet midlet) {}

	/**
	 * Cancels and clears any pending ad-click timer, then flushes the app context, as stop does
	 * when an ad is loaded.
	 */
	public final void run() {
		if (AppMidlet.getAdTimer() != null) {
			AppMidlet.getAdTimer().cancel();
		}
		AppMidlet.clearAdTimer(null);
		AppContext.getInstance().flush();
	}
}
