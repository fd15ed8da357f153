/*
 * Runs the owner's result loading on its own thread, first setting the mode to 1 for a foreground
 * load or 2 for a background one. If loading throws, it sets status 1, cancels any progress
 * dialog, and has the network error handler reset and show its error.
 */
package unnamed;

final class ResultThread extends Thread {

    private final boolean background;
    private final ResultLoader owner;

    ResultThread(final ResultLoader owner, final boolean background) {
        this.owner = owner;
        this.background = background;
    }

    @Override
    public final void run() {
        try {
            if (!this.background) {
                ResultLoader.setMode(this.owner, 1);
            } else {
                ResultLoader.setMode(this.owner, 2);
            }
            ResultLoader.loadResults(this.owner, this.background);
        } catch (final Exception e) {
            e.printStackTrace();
            ResultLoader.setStatus(this.owner, 1);
            if (null != ResultLoader.getProgressDialog(this.owner)) {
                ResultLoader.getProgressDialog(this.owner).cancel();
            }
            NetworkErrorHandler.reset();
            NetworkErrorHandler.showError();
        }
    }
}
