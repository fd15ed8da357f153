package unnamed;

/**
 * Thrown by JsonObject and JsonArray for malformed JSON, a missing key or a value of another type.
 */
public final class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }
}
