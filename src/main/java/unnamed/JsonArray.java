/*
 * Wraps an org.json JSONArray; each object getter returns the element as a JsonObject and turns
 * JSONException into JsonException with the same message.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array (over org.json).
 */
public final class JsonArray {
    private final JSONArray json;

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public int size() {
        return length();
    }

    public JsonObject getObject(int index) throws JsonException {
        try {
            // An index out of range or an element that is not an object throws here.
            return new JsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonObject getJsonObject(int index) throws JsonException {
        return getObject(index);
    }

    public JsonObject getItem(int index) throws JsonException {
        return getObject(index);
    }
}
