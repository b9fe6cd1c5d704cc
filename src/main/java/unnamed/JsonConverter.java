/*
 * Declares two conversions: T to JSONObject, and JSON text back to T.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonConverter<T> {

    public abstract JSONObject toJsonObject(T source) throws JSONException;

    public abstract T parseJson(String json);
}
