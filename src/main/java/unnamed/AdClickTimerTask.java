package unnamed;

import java.util.TimerTask;

final class AdClickTimerTask extends TimerTask {

	private final AppMidlet owner;

	AdClickTimerTask(AppMidlet owner) {
		this.owner = owner;
	}

	/**
	 * Five seconds after a click on the ad, the app resumes.
	 */
	public final void run() {
		owner.resume();
	}
}
