package unnamed;

final class EnableAdsRunnable implements Runnable {

	private final AppMidlet owner;

	EnableAdsRunnable(AppMidlet owner) {
		this.owner = owner;
	}

	/**
	 * Asks the interstitial ad service for an ad; it answers through the owner's Lifecycle.
	 */
	public final void run() {
		new InterstitialAd(owner).request();
	}
}
