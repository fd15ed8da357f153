/*
 * When it fires, destroys the splash screen, then queues CategoryKeyCleanup, which clears old
 * request, page and category stores and opens the language screen.
 */
package unnamed;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	
	private final SplashScreen splash;
	
	SplashTimerTask(SplashScreen splash) {
		this.splash=splash;
	}

	public final void run() {
		splash.onDestroy();
		
		AppContext.getInstance().callSerially(new CategoryKeyCleanup(this));
	}
}
