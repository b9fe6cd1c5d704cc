/*
 * Wraps a JsonConverter with null handling and stream input. A null source skips the converter
 * when writing, and fromStream reads the whole stream into one string before fromJsonString hands
 * non-empty text to the converter.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper<T> {

    private JsonConverter<T> converter;

    public JsonMapper() {
        super();
    }

    public JsonMapper(JsonConverter<T> converter) {
        this.converter = converter;
    }

    /**
     * Needs a non-null source: toJsonObject returns null for null, and calling toString on that
     * throws NullPointerException.
     */
    public String toJson(T source) throws JSONException {
        return toJsonObject(source).toString();
    }

    public JSONObject toJsonObject(T source) throws JSONException {
        if (source == null) {
            return null;
        } else {
            return converter.toJsonObject(source);
        }
    }

    public T fromStream(InputStream stream) throws JSONException {
        return fromJsonString(readStream(stream));
    }

    public T fromJsonString(String json) throws JSONException {
        return StringUtil2.isEmpty(json) ? null : converter.parseJson(json);
    }

    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            // Lines are concatenated without separators; JSON still parses because line breaks are
            // only whitespace between tokens.
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            // ignored: whatever was read so far is returned
        }
        return sb.toString();
    }
}
