package unnamed;

final class SoftButtonRefreshRunnable implements Runnable {

	private final PlaylistTimerTask task;

	SoftButtonRefreshRunnable(PlaylistTimerTask task) {
		this.task = task;
	}

	/**
	 * Shows the task's new selected index in the ad row.
	 */
	public final void run() {
		PlaylistTimerTask.getOwner(task).updateSelection();
	}
}
