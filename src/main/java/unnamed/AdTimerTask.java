package unnamed;

import java.util.TimerTask;

final class AdTimerTask extends TimerTask {
	
	private final SplashScreen task;
	
	AdTimerTask(SplashScreen task) {
		this.task=task;
	}

	/**
	 * Calls onDestroy on the splash screen, then queues CategoryKeyCleanup.
	 */
	public final void run() {
		task.onDestroy();
		
		AppContext.getInstance().callSerially(new CategoryKeyCleanup(this));
	}
}
