package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The request queue: start() runs the RequestWorker threads, which take the queued HttpRequests
 * in order. Every read or change of the queue happens under getLock().
 */
public final class Network {
    private static final Object lock = new Object();
    private static Network instance;

    private final Vector queue = new Vector();
    /** Headers copied onto every request: none are shared. */
    private final Hashtable headers = new Hashtable();
    /** Request class name to the index of the only worker that may run it: none are pinned. */
    private final Hashtable classIndexes = new Hashtable();
    private final RequestWorker[] workers = new RequestWorker[2];
    private boolean running;

    public static synchronized Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    public void start() {
        running = true;
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new RequestWorker(this);
            new Thread(workers[i], "Network" + i).start();
        }
    }

    public void submit(HttpRequest request) {
        synchronized (lock) {
            queue.addElement(request);
            lock.notify();
        }
    }

    public void send(HttpRequest request) {
        submit(request);
    }

    public void addToQueue(HttpRequest request) {
        submit(request);
    }

    static boolean isRunning(Network network) {
        return network.running;
    }

    static Vector getQueue(Network network) {
        return network.queue;
    }

    static Object getLock() {
        return lock;
    }

    static Hashtable getHeaders(Network network) {
        return network.headers;
    }

    static Hashtable getClassIndexes(Network network) {
        return network.classIndexes;
    }

    static RequestWorker[] getWorkers(Network network) {
        return network.workers;
    }

    /** Told when each request starts and ends: nobody listens. */
    static NetListener getListener(Network network) {
        return null;
    }

    /** Only prints the error; false leaves it to the request's own onError. */
    static boolean handleError(Network network, HttpRequest request, Exception e) {
        e.printStackTrace();
        return false;
    }
}
