package unnamed;

/**
 * Released by RequestWorker after a request, once AppContext reports it as the current owner
 * (HttpRequest.getLimiter()).
 */
public interface Limiter {
    void release();
}
