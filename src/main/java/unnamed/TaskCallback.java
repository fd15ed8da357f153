package unnamed;

/**
 * Told by RequestWorker just before it executes a request (HttpRequest.getCallback()).
 */
public interface TaskCallback {
    void onStart();
}
