package unnamed;

import java.util.Vector;

/**
 * Singleton queue of MenuItem ads for the rotating ad row. The ad sources of tf.properties
 * (tfj.ad.source1..n) are AdLoader modes; each rotation round loads from the next one.
 */
final class AdQueue {

	private static AdQueue instance;

	// Until init has read tf.properties, ads come from the server (AdLoader mode 1).
	private static int[] sources = { 1 };

	private static int round;

	private Vector ads = new Vector();

	static AdQueue getInstance() {
		return instance;
	}

	static void init() {
		sources = AppProperties.getAdSources();
	}

	static void start() {
		instance = new AdQueue();
	}

	/**
	 * The AdLoader mode of this round's ad source.
	 */
	static byte current() {
		return (byte) sources[round % sources.length];
	}

	static byte getCurrentAd() {
		return current();
	}

	final void add(MenuItem ad) {
		ads.addElement(ad);
	}

	/**
	 * Hands the collected ads to an AdScreen, which puts them in the controller's ad row.
	 */
	final void flush() {
		new AdScreen().show(ads, ScreenController.getInstance());
	}

	/**
	 * Ends a rotation round: the shown ads are dropped and the next source is used.
	 */
	final void reset() {
		ads = new Vector();
		round++;
	}
}
