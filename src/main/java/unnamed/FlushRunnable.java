/*
 * Queued by AppMidlet.stop when an ad was loaded; flushes the app context.
 */
package unnamed;

final class FlushRunnable implements Runnable {
	FlushRunnable(AppMidlet midlet) {
	}

	public final void run() {
		AppContext.getInstance().flush();
	}
}
