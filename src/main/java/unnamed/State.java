package unnamed;

/**
 * The current state, which TooltipUpdateTask gives its TooltipHost as mode and status.
 */
final class State {
	private static int current;

	static int current() {
		return current;
	}
}
