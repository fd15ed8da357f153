/*
 * Holds a sync job's start time and its running and finished flags. The static setters let package
 * code set these on any instance, and subclasses supply the start and retry behaviour.
 */
package unnamed;

/**
 * A sync job that SyncAction starts or retries.
 */
abstract class SyncController {
	protected long startTime;

	protected boolean running;

	protected boolean finished;

	static void setStartTime(SyncController controller, long startTime) {
		controller.startTime = startTime;
	}

	static void setRunning(SyncController controller, boolean running) {
		controller.running = running;
	}

	static void setFinished(SyncController controller, boolean finished) {
		controller.finished = finished;
	}

	abstract void startSync();

	abstract void retrySync();
}
