/*
 * Serves as the MIDlet and as its ad lifecycle listener. Startup sets touch input, picks VGA or
 * QVGA resources and theme by screen size, and loads properties. It then starts the network,
 * dialogs and object store, creates the "favourite" store if it is absent, initialises the screen
 * manager and queues StartupRunnable. The ad callbacks branch on adLoaded, and pause arms the
 * shared adTimer that AdCancelRunnable cancels and clears.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet, whose Lifecycle callbacks below report ad events. Only the first startApplication call
 * sets the shared instance. getBaseUrl needs startApplication to have run first.
 */
public final class AppMidlet extends MIDlet implements Lifecycle {
	
	private static AppMidlet instance;
	private String baseUrl = "taazame/";
	private static Timer adTimer = null;
	public boolean adLoaded = false;
	
	/**
	 * A second startApp, such as one after a pause, does nothing once startApplication has set the
	 * instance.
	 */
	protected final void startApp() {
		if (instance == null) {
			AppContext.init(this);
			startApplication();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void startApplication(){
		if(instance == null )
			instance = this;
		
		AppContext.getInstance().setMidletMode(false);
		
		System.out.println("KeyBoard Type: " + AppContext.getInstance().getKeyboardType());
		System.out.println("Touch screen: " + AppContext.getInstance().hasTouchScreen());
		
		if(AppContext.getInstance().hasTouchScreen()){
			AppContext.getInstance().setTouchEnabled(true);
		}else{
			AppContext.getInstance().setTouchEnabled(false);
		}
		
		try {
			// Both sides must exceed 240x320 for VGA: 360x640 picks VGA, while 240x320 or 480x320
			// pick QVGA.
			if (AppContext.getInstance().getWidth() > 240 && AppContext.getInstance().getHeight() > 320) {
				if(AppContext.getInstance().getWidth() >240 || AppContext.getInstance().getHeight() >320){
					ResourceManager.setBaseUrl("/res/vga/");
					ResourceManager.getInstance().setResourceName("taazathemefont.res");
				}
			}else{
				ResourceManager.setBaseUrl("/res/qvga/");
				ResourceManager.getInstance().setResourceName("taazathemefont.res");
			}
			
			// Must follow setBaseUrl and setResourceName so that the theme below is read from the
			// chosen folder.
			ResourceManager.getInstance().reload();
			
			if(AppContext.getInstance().getWidth() >240 && AppContext.getInstance().getHeight() >320  ){
				ResourceManager.getInstance().loadTheme("vga");
			}else{
				ResourceManager.getInstance().loadTheme("qvga");
			}
			ThemeManager.getInstance().setTheme(ResourceManager.getInstance().getResourceTable("TaazaTheme"));
			
			AppProperties.getInstance().load();
			
			Network.getInstance().start();
			
			Dialog.init();

			ObjectStore.init("Taaza");

			if(!Storage.getInstance().exists("favourite"))
			{
				Storage.getInstance().close(Storage.getInstance().openNamedOutput("favourite"));
			}
			
		} catch(SecurityException e) {
			System.out.println("Security Exception........... ");
			e.printStackTrace();
			Dialog.showSecurityError();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// Runs even if the setup above failed, and before StartupRunnable is queued.
		try{
		ScreenManager.init();
		}catch (Throwable t) {
			t.printStackTrace();
		}
		
		AppContext.getInstance().callSerially(new StartupRunnable(this));
	}

	public final void enableAds(){
		
		adLoaded = true;
		
		AppContext.getInstance().callSerially(new EnableAdsRunnable(this));
	}
	public static AppMidlet getInstance(){
		return instance;
	}

	
	public static String getBaseUrl() {
		return instance.baseUrl;
	}

	public final void start() {
		System.out.println("Received Ad--------");
	}

	/**
	 * With an ad loaded the display is flushed; otherwise AdCancelRunnable falls back to the
	 * splash screen.
	 */
	public final void stop() {
		if (adLoaded) {
			AppContext.getInstance().callSerially(new FlushRunnable(this));
		} else {
			System.out.println("Failed to receive Ad--------");
			AppContext.getInstance().callSerially(new AdCancelRunnable(this));
		}
	}

	/**
	 * Only when an ad is loaded, schedules AdClickTimerTask 5000 ms after the click on a new timer
	 * held in adTimer.
	 */
	public final void pause() {
		System.out.println("Clicked on Ad--------");
		if (adLoaded) {
			adTimer = new Timer();
			adTimer.schedule(new AdClickTimerTask(this), 5000);
		}
	}

	public final void resume() {
		if (adLoaded) {
			AppContext.getInstance().callSerially(new ResumeRunnable(this));
		} else {
			AppContext.getInstance().callSerially(new AdCancelRunnable(this));
		}
	}

	public final void destroy() {
		System.out.println("Default Ad--------");
	}
	
	static Timer getAdTimer() {
		return adTimer;
	}

	/**
	 * Ignores its argument, clears adTimer and returns null.
	 */
	static Timer clearAdTimer(Timer timer) {
		adTimer = null;
		return null;
	}
}
