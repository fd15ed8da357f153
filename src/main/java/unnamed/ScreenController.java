/*
 * A singleton screen that hosts whatever form sits on top of ScreenManager: showScreen copies that
 * form's title, layout, items and commands onto itself, and refreshScreen clears them. While
 * either rebuild runs, a lock counter is raised, and the key and pointer handlers drop input until
 * it falls back. It also rotates through an item array given to setItems. A PlaylistTimerTask on
 * one shared Timer repeats at the ad-duration period, and updateSelection puts a button for the
 * current item in the North slot of the main panel. The rotation is gated by the active flag,
 * which markInitialized clears and startTimer sets again while scheduling the task.
 */
package unnamed;

import java.util.Timer;
import javax.microedition.lcdui.Canvas;

public final class ScreenController extends BaseScreen 
						implements InputListener {

	/**
	 * Set by the constructor. It stays null until init succeeds.
	 */
	private static ScreenController instance;

	/**
	 * Last known size, kept so onSizeChanged can skip a repeated identical size.
	 */
	private int width;
	
	private int height;

	/**
	 * Number of rebuilds in progress; input is passed on only while it is zero or below.
	 */
	private int lockCount;

	/**
	 * Monitor that guards every read and write of lockCount.
	 */
	private final Object lock = new Object();

	/**
	 * Copy of the array given to setItems; entries are cast to MenuItem, and a null entry is
	 * allowed.
	 */
	private Object[] items;

	/**
	 * One Timer for the controller's lifetime; every scheduled PlaylistTimerTask runs on its
	 * thread.
	 */
	private Timer timer;

	/**
	 * The scheduled rotation task, or null when none is pending; onDeactivate and updateSelection
	 * cancel it.
	 */
	private PlaylistTimerTask timerTask;
	
	/**
	 * Index into items of the current entry. -1 means none: handleKey then opens nothing, and
	 * updateSelection shows index 0.
	 */
	int selectedIndex;
	
	/**
	 * True lets updateSelection rebuild the item button; startTimer acts only while it is false.
	 */
	private boolean active;

	public static boolean adPlaying;

	public static boolean contentPlaying;

	/**
	 * Private, so only init creates the controller; it stores itself in instance before init's own
	 * assignment does the same.
	 */
	private ScreenController() {
		super("Screenable");
		
		timer = new Timer();
		selectedIndex = -1;
		active = true;
		
		instance = this;
	}

	/**
	 * Creates the singleton once. Any Throwable from construction is swallowed and leaves instance
	 * null.
	 */
	static void init() {
		try {
			if (instance == null) {
				instance = new ScreenController();
			}
		} catch (Throwable exception) {
		}
	}

	/**
	 * Caches the current size only while a form is on the ScreenManager stack; errors are ignored.
	 */
	protected final void updateSize() {
		try {
			if (ScreenManager.getInstance().peek() != null) {

				width = getWidth();
				height = getHeight();
			}
		} catch (Throwable exception) {
		}
	}

	protected final void onSizeChanged(int width, int height) {
		// An unchanged size returns without touching any state.
		if (width == this.width && height == this.height) {
			return;
		}

		this.width = width;
		this.height = height;
		try {
			ScreenManager.getInstance().peek();
		} catch (Throwable exception) {
		}
	}

	/**
	 * Passes activation on to the form on top of ScreenManager through onShow; any failure is
	 * swallowed, so activation still completes.
	 */
	public final void onActivate() {
		super.onActivate();
		try {
			BaseForm screen;

			if ((screen = ScreenManager.getInstance().peek()) != null) {
				screen.onShow();
			}
		} catch (Throwable error) {
		}
	}

	/**
	 * Cancels and drops the rotation task, so a later startTimer or updateSelection schedules a
	 * new one.
	 */
	public final void onDeactivate() {
		super.onDeactivate();
		if (timerTask != null) {
			timerTask.cancel();
			this.timerTask = null;
		}
	}

	/**
	 * Clears active, which stops updateSelection from rebuilding and lets the next startTimer
	 * restart the rotation.
	 */
	public final void markInitialized() {
		if (active) {
			this.active = false;
		}
	}

	/**
	 * Acts only while active is false. It sets active to true and, if no task exists, schedules
	 * one with delay 0 and a period of getAdDuration milliseconds; with a duration of 5000 the
	 * task runs at once and then every 5 seconds.
	 */
	public final void startTimer() {
		if (!active) {
			this.active = !this.active;
			if (timerTask == null) {
				timerTask = new PlaylistTimerTask(this);
				timer.schedule(timerTask, 0, AppProperties.getInstance()
						.getAdDuration());
			}
		}
	}

	/**
	 * Each lock call in showScreen and refreshScreen is matched by one unlock at the end of that
	 * method.
	 */
	private void unlock() {
		synchronized (lock) {
			lockCount--;
		}
	}

	private void lock() {
		synchronized (lock) {
			lockCount++;
		}
	}

	/**
	 * True when no rebuild holds the lock; a count below zero also counts as unlocked.
	 */
	private boolean isUnlocked() {
		synchronized (lock) {
			return lockCount <= 0;
		}
	}

	/**
	 * FIRE on a selectable first child opens the current item's detail, unless a dialog
	 * is up (it takes the keys). Other keys refresh the form's items when nothing is selectable,
	 * then pass the key on.
	 */
	public final void handleKey(int keyCode) {
		// The FIRE path applies only when the current display is not a Screen and the main panel's
		// first child is selectable; getKeyAction maps the raw key code to a game action.
		if (!(AppContext.getInstance().getCurrentDisplay() instanceof Screen)
				&& this.getMainPanel().getChild(0).isSelectable()
				&& AppContext.getInstance().getKeyAction(keyCode) == Canvas.FIRE) {
			// With no current item, FIRE does nothing, and the key is not passed to the superclass
			// either.
			if (selectedIndex < 0) {
				return;
			}
			MenuItem item = (MenuItem) items[selectedIndex];
			AppContext.getInstance().getDisplay().openItem(item.getDetail());
		} else {
			// Key code -5 on a selectable ActionButton that is the last root child goes straight
			// to the superclass, skipping the refresh scan and the lock check.
			int childCount = super.getRootPanel().getChildCount();

			Container container;
			ActionButton button;
			if ((container = super.getRootPanel().getChild(childCount - 1)) instanceof ActionButton
					&& (button = (ActionButton) container).isSelectable()
					&& keyCode == -5) {
				super.handleKey(keyCode);
				return;
			}
			try {
				try {
					BaseForm screen = ScreenManager.getInstance().peek();
					boolean hasSelectable = false;

					// Looks at most three levels down (an item, a panel's child, a nested panel's
					// child) for anything selectable. The inner break leaves only the j loop, so
					// later items are still scanned.
					for (int i = 0; i < screen.getItemCount(); i++) {
						if (!(screen.getItem(i) instanceof Panel)) {
							if (screen.getItem(i).isSelectable()) {
								hasSelectable = true;
								break;
							}
						} else {
							for (int j = 0; j < ((Panel) screen.getItem(i))
									.getChildCount(); j++) {
								if (!(((Panel) screen.getItem(i)).getChild(j) instanceof Panel)) {
									if (((Panel) screen.getItem(i)).getChild(j)
											.isSelectable()) {
										hasSelectable = true;
										break;
									}
								} else {
									for (int k = 0; k < ((Panel) ((Panel) screen
											.getItem(i)).getChild(j))
											.getChildCount(); k++) {
										if (!(((Panel) ((Panel) screen
												.getItem(i)).getChild(j))
												.getChild(k) instanceof Panel)
												&& ((Panel) ((Panel) screen
														.getItem(i)).getChild(j))
														.getChild(k)
														.isSelectable()) {
											hasSelectable = true;
										}
									}
								}
							}
						}
					}
					// nothing selectable on the screen: refresh the items that ask for it
					if (!hasSelectable) {
						for (int i = 0; i < screen.getItemCount(); i++) {
							if (!(screen.getItem(i) instanceof Panel)) {
								if (screen.getItem(i).needsRefresh()) {
									screen.getItem(i).refresh();
								}
							} else {
								for (int j = 0; j < ((Panel) screen.getItem(i))
										.getChildCount(); j++) {
									if (!(((Panel) screen.getItem(i))
											.getChild(j) instanceof Panel)) {
										if (((Panel) screen.getItem(i))
												.getChild(j).needsRefresh()) {
											((Panel) screen.getItem(i))
													.getChild(j).refresh();
										}
									} else {
										for (int k = 0; k < ((Panel) ((Panel) screen
												.getItem(i)).getChild(j))
												.getChildCount(); k++) {
											if (!(((Panel) ((Panel) screen
													.getItem(i)).getChild(j))
													.getChild(k) instanceof Panel)
													&& ((Panel) ((Panel) screen
															.getItem(i))
															.getChild(j))
															.getChild(k)
															.needsRefresh()) {
												((Panel) ((Panel) screen
														.getItem(i)).getChild(j))
														.getChild(k).refresh();
											}
										}
									}
								}
							}
						}
					}
				} catch (Throwable error) {
				}
			} catch (Throwable error) {
				error.printStackTrace();
			}
			// The key reaches the superclass only while no rebuild holds the lock.
			if (isUnlocked()) {
				super.handleKey(keyCode);
			}
		}
	}

	/**
	 * This handler and each pointer handler below drop the event while showScreen or refreshScreen
	 * holds the lock.
	 */
	public final void onKeyUp(int keyCode) {
		if (isUnlocked()) {
			super.onKeyUp(keyCode);
		}
	}

	public final void onKeyDown(int keyCode) {
		if (isUnlocked()) {
			super.onKeyDown(keyCode);
		}
	}

	public final void onPointerPressed(int x, int y) {
		if (isUnlocked()) {
			super.onPointerPressed(x, y);
		}
	}

	public final void onPointerDragged(int[] x, int[] y) {
		if (isUnlocked()) {
			super.onPointerDragged(x, y);
		}
	}

	public final void onPointerDragged(int x, int y) {
		if (isUnlocked()) {
			super.onPointerDragged(x, y);
		}
	}

	public final void onPointerReleased(int[] x, int[] y) {
		if (isUnlocked()) {
			super.onPointerReleased(x, y);
		}
	}

	public final void onPointerReleased(int x, int y) {
		if (isUnlocked()) {
			super.onPointerReleased(x, y);
		}
	}

	public final void onPointerHover(int[] x, int[] y) {
		if (isUnlocked()) {
			super.onPointerHover(x, y);
		}
	}

	public final void onPointerMoved(int[] x, int[] y) {
		if (isUnlocked()) {
			super.onPointerMoved(x, y);
		}
	}

	public final boolean isScrollable() {
		return super.isScrollable();
	}

	/**
	 * Returns null before init has succeeded.
	 */
	public static ScreenController getInstance() {
		return instance;
	}

	/**
	 * The top form is notified first and then the superclass. An ArrayIndexOutOfBoundsException is
	 * ignored silently; other errors are printed and do not stop the superclass call.
	 */
	public final void onScreenVisibilityChanged(boolean visible) {
		try {
			BaseForm screen;
			if ((screen = ScreenManager.getInstance().peek()) != null) {
				screen.onScreenVisibilityChanged(visible);
			}
		} catch (ArrayIndexOutOfBoundsException ignore) {
		} catch (Throwable error) {
			error.printStackTrace();
		}

		super.onScreenVisibilityChanged(visible);
	}

	final void showScreen(BaseForm screen) {

		// The null check comes before lock, so a bad argument never raises the counter.
		if (screen == null) {
			throw new NullPointerException("Unable to set null screen.");
		}

		lock();
		
		// The new state hides the title and turns off scrolling and animation. It is installed as
		// the callback before any children are added.
		ScreenState state = new ScreenState(this, 0);

		setTransitions(null, null);

		state.setTitleVisible(false);
		state.setScrollable(false);
		state.setAnimated(false);

		setCallback(state);

		getBackground().setImage(null);
		setPainter(null);
		setFocusable(false);
		setScrollbarVisible(false);
		// A form that reports hasTitle false gets its title text and a style. Any other form gets
		// the image title bar.
		if (!screen.hasTitle()) {
			setTitle(screen.getTitle());

			Style titleStyle;
			(titleStyle = getTitleStyle()).setFrame(0, false);
			showTextTitle(titleStyle);
		} else {
			Label titleBar;
			
			(titleBar = new Label(ResourceManager.getInstance().getImage("taaza.png"))).setName("TitleBar");
			addTitle(titleBar);
		}

		LayoutManager layout;
		{
			// Adopts the form's own layout manager object.
			super.setLayout((layout = screen.getLayout()));
			
			// With a Layout, each item is added under its constraint string; otherwise the items
			// are added in order.
			boolean isInstanceOfLayout = (layout instanceof Layout);

			super.setWidth(screen.getWidthHint());
			super.setHeight(screen.getHeightHint());

			// Padding is copied only when both padding and border are enabled; left and right go
			// through the same one-argument setPadding, left first.
			if (super.isPaddingEnabled() && super.isBorderEnabled()) {
				super.setPadding(screen.getLeftPadding());
				super.setPadding(screen.getRightPadding());
			}

			int itemCount = screen.getItemCount();
			for (int nChild = 0; nChild < itemCount; nChild++) {
				Container item;

				if ((item = screen.getItem(nChild)) != null) {
					// Each item is detached from the form before it is added here; null items are
					// skipped.
					item.setParent(null);

					if (isInstanceOfLayout) {
						super.addChild((String) layout.getConstraint(item),
								item);
					} else {
						super.addChild(item);
					}
				}
			}
		}
		// Runs after all items are added; refreshLayout follows only once the commands are in
		// place too.
		validate();

		int commandCount = screen.getCommandCount();
		for (int nCommand = 0; nCommand < commandCount; nCommand++) {
			super.addCommand(screen.getCommand(nCommand));
		}

		refreshLayout();
		
		unlock();
	}

	/**
	 * Empties children and commands under the lock so that no input is handled halfway; only
	 * non-empty collections are cleared.
	 */
	final void refreshScreen() {
		lock();
		if (0 < getChildCount()) {
			removeAllChildren();
		}

		if (0 < getCommandCount()) {
			removeAllCommands();
		}
		unlock();
	}

	/**
	 * A null array keeps the previous items and posts nothing. Otherwise a shallow copy goes into
	 * the singleton's items, not necessarily this object's, and a ScreenTask is posted to
	 * AppContext.
	 */
	public final void setItems(Object[] items) {
		if (items == null || items.length < 0) {
			return;
		} else {
			instance.items = new Object[items.length];
			System.arraycopy(items, 0, instance.items, 0, instance.items.length);
		}
		AppContext.getInstance().post(new ScreenTask(this));
	}

	public final void updateSelection() {
		// shows the current item as the top button of the main panel and keeps the rotation timer running
		if (instance.items != null && instance.items.length > 0 && active) {
			// While AppMidlet reports an ad loaded, nothing is rebuilt and only the superclass
			// update runs.
			if (!AppMidlet.getInstance().adLoaded) {
				try {
					try {
						
						BaseForm current 
							= AppContext.getInstance().getCurrentDisplay();
						
						if (!(current instanceof Screen)) {
							Panel mainPanel;
							Container titleLabel;
							Container centerChild;
							ActionButton button = null;
						
							mainPanel = this.getMainPanel();
							
							// The North and Center children are read before removeAll, because both
							// are reused below.
							titleLabel = 
								((Layout) mainPanel.getLayout()).getNorth();
							
							// The Center child is taken by position 1 and is added back after the
							// new button.
							centerChild = mainPanel.getChild(1);

							mainPanel.removeAll();

							if (titleLabel != null) {
								boolean isButton;
								if (isButton = titleLabel instanceof ActionButton) {
									// When the old North child was an ActionButton, a new
									// ItemButton is made and filled through setIcon or setText
									// instead of a constructor.
									button = new ItemButton(this);
								}
								// selectedIndex -1 shows the first item; an index at or beyond
								// items.length throws, and the catch below prints it.
								int index = selectedIndex < 0 ? 0 : selectedIndex;
								MenuItem item;
								// A null entry adds no button and replaces the timer task with a fresh one.
								if ((item = (MenuItem) instance.items[index]) == null) {
									if (timerTask != null) {
										timerTask.cancel();
									}
									timerTask = null;
									timerTask = new PlaylistTimerTask(this);
									timer.schedule(timerTask, 0, AppProperties
											.getInstance().getAdDuration());
								} else {
									// Type 2 builds an icon button and uses getIcon for the label
									// and hint too; type 1 builds a text button from
									// getAlternateText.
									if (item.getType() == 2) {
										if (!isButton) {
											button = new ActionButton(item.getIcon());
										} else {
											button.setIcon(item.getIcon());
										}
										button.setLabel(item.getIcon());
										button.setHint(item.getIcon());
									} else if (item.getType() == 1) {
										if (!isButton) {
											button = new ActionButton(item.getAlternateText());
										} else {
											button.setText(item.getAlternateText());
										}
									}

									button.getFocusImages().setStateIndex(0, 0);
									button.getFocusImages().setStateIndex(1, 0);
									button.getFocusImages().setStateIndex(3, 0);
									button.getFocusImages().setStateIndex(2, 0);

									button.getNormalImages().setStateIndex(0, 0);
									button.getNormalImages().setStateIndex(1, 0);
									button.getNormalImages().setStateIndex(3, 0);
									button.getNormalImages().setStateIndex(2, 0);

									button.getPressedImages().setStateIndex(0, 0);
									button.getPressedImages().setStateIndex(1, 0);
									button.getPressedImages().setStateIndex(3, 0);
									button.getPressedImages().setStateIndex(2, 0);

									button.getFocusImages().setImage(null);
									button.getPressedImages().setImage(null);
									button.getNormalImages().setImage(null);

									button.setLevel(4);
									
									button.setSelected(true);
									// The new ad keeps the focus the replaced one had.
									button.setFocus(titleLabel.hasFocus());

									mainPanel.addChild(button);
									// The button goes North and the Center child goes back to Center.
									mainPanel.addChild("North", button);
									mainPanel.addChild("Center", centerChild);

									mainPanel.relayout();

									// Schedules only when no task exists, so repeated updates do
									// not stack tasks.
									if (timerTask == null) {
										timerTask = new PlaylistTimerTask(this);
										timer.schedule(timerTask, 0, AppProperties
												.getInstance().getAdDuration());
									}
								}
							}
						} else {
							// A Screen is showing, so the rotation stops until a later call
							// schedules a new task.
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
						}
					} catch (Throwable error) {
						error.printStackTrace();
					}
				} catch (Throwable error) {
					throw error;
				}
			}
		}
		// The superclass update runs in every case, including when nothing was rebuilt.
		super.updateSelection();
	}

	/**
	 * Runs only the superclass update and skips the item rotation.
	 */
	public final void onSelectionEnd() {
		super.updateSelection();
	}

	/**
	 * Returns the next component in the given direction. If none exists and the screen is
	 * circular, it steps from the current component the other way until findComponent returns
	 * null, then returns the last component reached.
	 */
	public final Container findNextItem(boolean ascending) {
		Container item;
		Container component;
		
		if ((item = findComponent(super.getCurrentComponent(), null, this,
				ascending)) != null) {
			return item;
		}
		// wraps around to the last component in the other direction
		if (isCircular()
				&& (component = findComponent(super.getCurrentComponent(), null,
						this, !ascending)) != null) {
			for (item = findComponent(component, null, this, !ascending); 
					item != null; 
					item = findComponent(component, null, this, !ascending)) {
			
				component = item;
			}
			return component;
		}

		return null;
	}

	static ScreenController peekInstance() {
		return instance;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	static Object[] getItems(ScreenController controller) {
		return controller.items;
	}

	static boolean isRunning(ScreenController controller) {
		return controller.active;
	}

	static PlaylistTimerTask getTimerTask(ScreenController controller) {
		return controller.timerTask;
	}

	static PlaylistTimerTask setTimerTask(ScreenController controller,
			PlaylistTimerTask task) {
		return controller.timerTask = null;
	}
}
