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
		SplashScreen frm = this;		
		frm.setLayout(new Layout());
		frm.setScrollable(false);
		frm.getCurrentStyle().setColor(0);
		Label bd = null;
		Image img = ResourceManager.getInstance().getImage("splashscreen.jpg");
		if (img != null) {
			// Scales when either dimension differs from the screen's.
			if (img.getWidth() != AppContext.getInstance().getScreenWidth() || img.getHeight() != AppContext.getInstance().getScreenHeight()) {
				img = img.scale(AppContext.getInstance().getScreenWidth(), AppContext.getInstance().getScreenHeight());
			}
			bd = new Label(img);
		}
		// When the image is missing, a null label is added.
		frm.add("Center", bd);
		frm.revalidate();
		
		if (frm.timer!= null) {
			frm.timer.cancel();
		}
		frm.timer = new Timer(); 
		// AdTimerTask fires once, after 5000 ms.
		frm.timer.schedule(new AdTimerTask(frm), 5000);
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
