package unnamed;

/**
 * The current state, which StartupTask2 gives its TooltipHost as mode and status.
 */
final class State {
	private static int current;

	static int current() {
		return current;
	}
}
