package unnamed;

/**
 * Stand-in for the interstitial (full-screen) ad service that the app asks for an ad. The real
 * service is outside this project. This stand-in has no ad to give, so request() answers "no ad"
 * by calling the listener's stop().
 */
final class InterstitialAd {

	private final Lifecycle listener;

	InterstitialAd(Lifecycle listener) {
		this.listener = listener;
	}

	void request() {
		listener.stop();
	}
}
