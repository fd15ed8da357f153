package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One HTTP request, queued with Network and executed by a RequestWorker. Subclasses read the body
 * in parseResponse; the error hooks onHttpError and onIoError (which onError hands IOExceptions
 * to) show a dialog with Retry unless enableExternalRequests(false).
 */
public class HttpRequest {
    String url;
    private boolean post;
    private String contentType;
    private final Hashtable headers = new Hashtable();
    private String body;
    private boolean cacheable = true;
    private boolean retryOffered = true;
    private Action action;
    private int contentLength;

    /** POST when true, else GET (the default). */
    public void setPost(boolean post) {
        this.post = post;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addHeader(String name, String value) {
        setHeader(name, value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Sent as the Content-Type header; null sends none. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** When false the request asks caches not to answer it (Cache-Control: no-cache). */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /** The Action that fireEvent reaches. */
    public void setAction(Action action) {
        this.action = action;
    }

    public void setListener(Action action) {
        setAction(action);
    }

    /** The POST body: key "NO-KEY" sends the value as it is, any other "key=value" encoded. */
    public void setParameter(String key, String value) {
        body = "NO-KEY".equals(key) ? value : key + "=" + UrlDecoder.encode(value);
    }

    /** False: a failure is only printed, the user is not offered a retry. */
    public void enableExternalRequests(boolean enable) {
        retryOffered = enable;
    }

    /** Runs action.execute(event) on the UI thread. */
    protected void fireEvent(final Event event) {
        final Action target = action;
        if (target != null) {
            AppContext.getInstance().callSerially(new Runnable() {
                public void run() {
                    target.execute(event);
                }
            });
        }
    }

    /** The response's Content-Length, or -1 when it sent none. */
    protected int getContentLength() {
        return contentLength;
    }

    /** Queues this request again. */
    public void retry() {
        Network.getInstance().submit(this);
    }

    /** Called under the queue lock before each run: nothing to prepare. */
    public void prepare() {
    }

    /** A request without an address is dropped. */
    public boolean isSkipped() {
        return url == null;
    }

    /** Normal: no request changes it. */
    public int getPriority() {
        return 50;
    }

    /** No request is told when it starts. */
    public TaskCallback getCallback() {
        return null;
    }

    /** No request holds anything to release. */
    public Limiter getLimiter() {
        return null;
    }

    /**
     * Sends the request and waits for the answer: 200 goes to parseResponse, any other status to
     * onHttpError. IOException and RuntimeException reach onError through RequestWorker.
     */
    public void execute() throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        InputStream in = null;
        try {
            c.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
            if (contentType != null) {
                c.setRequestProperty("Content-Type", contentType);
            }
            if (!cacheable) {
                c.setRequestProperty("Cache-Control", "no-cache");
            }
            for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                c.setRequestProperty(name, (String) headers.get(name));
            }
            if (post && body != null) {
                byte[] data = body.getBytes("UTF-8");
                OutputStream out = c.openOutputStream();
                out.write(data);
                out.close();
            }
            int code = c.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                onHttpError(code, c.getResponseMessage());
                return;
            }
            contentLength = (int) c.getLength();
            in = c.openInputStream();
            parseResponse(in);
        } finally {
            if (in != null) {
                in.close();
            }
            c.close();
        }
    }

    /** Reads the 200 body; this base ignores it. */
    protected void parseResponse(InputStream in) throws IOException {
    }

    /** An IOException goes to onIoError; anything else is printed. */
    protected void onError(Exception e) {
        if (e instanceof IOException) {
            onIoError((IOException) e);
        } else {
            e.printStackTrace();
        }
    }

    protected void onHttpError(int code, String message) {
        fail("Server error " + code + " " + message);
    }

    protected void onIoError(IOException e) {
        fail("Network error: " + e.getMessage());
    }

    /** The dialog is shown on the UI thread: a worker calls this. */
    private void fail(final String message) {
        System.out.println(message + " (" + url + ")");
        if (retryOffered) {
            AppContext.getInstance().callSerially(new Runnable() {
                public void run() {
                    Dialog.show(message, new RetryAction(HttpRequest.this, "Retry"), new Command("Cancel"));
                }
            });
        }
    }
}
