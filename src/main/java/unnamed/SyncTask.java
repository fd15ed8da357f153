/*
 * Drives a panel layout animation: each animate call copies four tween rows onto the panel's
 * children as x, y, width and height, then lays out the panel again. Once the timeout has passed,
 * it sets the panel's running flag, adds itself to the panel's paint listener, fires it and marks
 * itself finished. run blocks its thread until finished is set, so another thread can wait for the
 * animation to end.
 */
package unnamed;

import java.util.Vector;

final class SyncTask implements Animation, Runnable
{
	/**
	 * Indexed [property][child]: row 0 is x, 1 is y, 2 is width and 3 is height, and each row
	 * needs an entry for every child index.
	 */
	private Tween[][] slots;
	private Panel manager;
	private int state;
	private int timeoutMs;
	private boolean registered;
	private long startTime;
	private boolean finished;

	/**
	 * The timeout is counted in milliseconds from construction, not from the first animate call.
	 */
	public SyncTask (Panel panel, int timeout, Tween[][] slots)
	{
		registered = false;
		finished = false;
		startTime = System.currentTimeMillis ();
		state = 2;
		timeoutMs = timeout;
		manager = panel;
		this.slots = slots;
	}

	public final boolean animate ()
	{
		switch (state) {
			case 2: {
				// Apply the current tween values (x, y, width, height) to every child.
				int count = manager.getChildCount ();
				for (int i = 0;i < count;i++) {
					Container child;
					if ((child = manager.getChild (i)) != null) {
						child.setX (slots[0][i].getValue ());
						child.setY (slots[1][i].getValue ());
						child.setWidth (slots[2][i].getValue ());
						child.setHeight (slots[3][i].getValue ());
					}
				}
				manager.layout ();
				// With a 500 ms timeout and a start at 1000, any call at 1500 or later completes
				// the animation.
				if (System.currentTimeMillis () - startTime >= timeoutMs) {
					Panel.setRunning (true);
					PaintListener paintListener;
					(paintListener = manager.getPaintListener ()).add (this);
					paintListener.fire ();
					synchronized (this) {
						finished = true;
						this.notify ();
					}
				}
				return false;

			}
			default: {
				if (!registered) {
					((Transition) null).init (null, null);
					((Transition) null).prepare ();
					registered = true;
					if (Panel.getSyncTasks (manager) == null) {
						Panel.setSyncTasks (manager, new Vector ());
					}
					Panel.getSyncTasks (manager).addElement (this);
				}
				boolean ready;
				if (!(ready = ((Transition) null).animate ())) {
					Panel.getSyncTasks (manager).removeElement (this);
					finish ();
				}
				return ready;
			}
		}
	}

	public final void finish ()
	{
		((PaintListener) null).remove (this);
		((Container) null).attach ((Panel) null);
		manager.update (null, null, false);
		((Transition) null).release ();
		if (Panel.getSyncTasks (manager).size () == 0) {
			((PaintListener) null).fire ();
		}
		synchronized (this) {
			finished = true;
			this.notify ();
		}
	}

	public final void paint (Graphics g)
	{
		((Transition) null).paint (g);
	}

	public final void run ()
	{
		for (;finished != true;) {
			try {
				synchronized (this) {
					// The 50 ms limit lets the loop check finished again even without a notify,
					// and an interruption is printed before waiting resumes.
					this.wait (50);
				}
			}
			catch (InterruptedException ex) {
				ex.printStackTrace ();
			}
		}
	}
}
