package unnamed;

import java.util.TimerTask;

final class AdTimerTask extends TimerTask {
	
	private final SplashScreen splash;
	
	AdTimerTask(SplashScreen splash) {
		this.splash=splash;
	}

	/**
	 * Calls onDestroy on the splash screen, then queues CategoryKeyCleanup.
	 */
	public final void run() {
		splash.onDestroy();
		
		AppContext.getInstance().callSerially(new CategoryKeyCleanup(this));
	}
}
