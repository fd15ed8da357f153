package unnamed;

final class ScreenTask implements Runnable {

	private final ScreenController owner;

	ScreenTask(ScreenController owner) {
		this.owner = owner;
	}

	/**
	 * Shows the items setItems stored.
	 */
	public final void run() {
		owner.updateSelection();
	}
}
