/*
 * A command whose priority selects the sync step: 1 resets the controller and starts a sync, 2
 * retries it, and any other priority does nothing.
 */
package unnamed;

final class SyncAction extends Command {
	private final SyncController controller;

	SyncAction(SyncController controller, String name, int type) {
		super(name, type);
		this.controller = controller;
	}

	public final void execute(Event event) {
		event.consume();
		switch (getPriority()) {
			case (1):
				// The start time and both flags are reset before startSync, so each new run begins
				// from cleared state.
				SyncController.setStartTime(controller, System.currentTimeMillis());
				SyncController.setRunning(controller, false);
				SyncController.setFinished(controller, false);
				controller.startSync();
				break;
			case (2):
				event.consume();
				controller.retrySync();
				break;
			default:
				break;
		}
	}
}
