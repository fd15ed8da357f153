package unnamed;

final class StartupRunnable implements Runnable {
	private final AppMidlet owner;

	StartupRunnable(AppMidlet owner) {
		this.owner = owner;
	}

	/**
	 * Asks the interstitial ad service for a start-up ad; it reports back to the MIDlet's
	 * Lifecycle methods.
	 */
	public final void run() {
		new InterstitialAd(owner).request();
	}
}
