package unnamed;

/**
 * Tells the user that a network load failed, once until reset.
 */
final class NetworkErrorHandler {
	private static boolean shown;

	static void reset() {
		shown = false;
	}

	static void showError() {
		if (!shown) {
			shown = true;
			Dialog.show("Network error", new Command("Ok"), new Command(""));
		}
	}
}
