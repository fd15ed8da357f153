package unnamed;

/**
 * Starts the application by creating the startup task.
 */
final class Bootstrap {

	public Bootstrap() {
		// Only constructs the startup task. No reference is kept.
		new RecordStorage();
	}
	
}
