package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object (over org.json).
 */
public final class JsonObject {
    private final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    public JsonObject(String text) throws JsonException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /** Throws when the key is missing or holds no object. */
    public JsonObject getObject(String key) throws JsonException {
        try {
            return new JsonObject(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonObject getJsonObject(String key) throws JsonException {
        return getObject(key);
    }

    /** Throws when the key is missing or holds no array (a single object, say). */
    public JsonArray getArray(String key) throws JsonException {
        try {
            return new JsonArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonArray getJsonArray(String key) throws JsonException {
        return getArray(key);
    }

    /** The value as text: a string as it is, a number or boolean as written. */
    public String getString(String key) throws JsonException {
        try {
            return json.get(key).toString();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /** A null value leaves the key out. */
    public void put(String key, Object value) throws JsonException {
        try {
            json.put(key, value instanceof JsonObject ? ((JsonObject) value).json : value);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public String toString() {
        return json.toString();
    }
}
