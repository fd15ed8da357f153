package unnamed;

/**
 * The payload of EventDispatcher.dispatchResponse: ResponseListener gets onSuccess or onError.
 */
public final class Response {
    private final boolean success;

    public Response(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
