package unnamed;

import java.util.Timer;

/**
 * Creates and displays the splash screen
 *
 */
public final class SplashScreen extends BaseForm {

	/**
	 * Timer object
	 */
	private Timer timer;
	
	/**
	 * SplashScreen constructor
	 */
	public SplashScreen() {
		setLayout(new Layout());
		setScrollable(false);
		getCurrentStyle().setColor(0);
		Label splash = null;
		Image img = ResourceManager.getInstance().getImage("splashscreen.jpg");
		if (img != null) {
			// Scales when either dimension differs from the screen's.
			if (img.getWidth() != AppContext.getInstance().getScreenWidth() || img.getHeight() != AppContext.getInstance().getScreenHeight()) {
				img = img.scale(AppContext.getInstance().getScreenWidth(), AppContext.getInstance().getScreenHeight());
			}
			splash = new Label(img);
		}
		// When the image is missing, a null label is added.
		add("Center", splash);
		revalidate();
		
		if (timer!= null) {
			timer.cancel();
		}
		timer = new Timer(); 
		// SplashTimerTask fires once, after 5000 ms.
		timer.schedule(new SplashTimerTask(this), 5000);
	}

	protected final void onDestroy() {
		if (timer != null) {
			// Cancelling here keeps the task from firing after the form is destroyed.
			timer.cancel();
		}
		timer = null;
		System.gc();
	}
    
}
