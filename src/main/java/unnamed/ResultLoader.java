package unnamed;

/**
 * A loader that a ResultThread runs, with its mode, status and progress dialog.
 */
abstract class ResultLoader {
	protected int mode;

	protected int status;

	protected Cancelable progressDialog;

	static void setMode(ResultLoader loader, int mode) {
		loader.mode = mode;
	}

	static void setStatus(ResultLoader loader, int status) {
		loader.status = status;
	}

	static Cancelable getProgressDialog(ResultLoader loader) {
		return loader.progressDialog;
	}

	static void loadResults(ResultLoader loader, boolean background) throws Exception {
		loader.loadResults(background);
	}

	abstract void loadResults(boolean background) throws Exception;
}
