/*
 * Converts ErrorResponse to and from JSON. Writing yields a flat object with errorCode,
 * errorMessage and timestamp, while reading expects those fields nested under an "error" key and
 * rethrows any JSONException unchecked.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorConverter extends JsonConverter<ErrorResponse> {

    @Override
    public JSONObject toJsonObject(ErrorResponse source) throws JSONException {
        return buildErrorJson(source);
    }

    @Override
    public ErrorResponse parseJson(String json) {
        return parseError(json);
    }

    public JSONObject buildErrorJson(ErrorResponse source) throws JSONException {
        JSONObject error = new JSONObject();

        error.put("errorCode", source.getErrorCode());
        error.put("errorMessage", source.getErrorMessage());
        error.put("timestamp", source.getTimestamp());
        return error;
    }

    /**
     * errorCode and timestamp are required, and a missing one throws; a missing errorMessage
     * becomes "". Example: {"error":{"errorCode":"E1","timestamp":5}} gives code E1, message ""
     * and timestamp 5.
     */
    public ErrorResponse parseError(String json) {
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            // Input without an "error" object at the top level throws here.
            jsonObject = jsonObject.getJSONObject("error");
            ErrorResponse error = new ErrorResponse();
            error.setErrorCode(jsonObject.getString("errorCode"));
            error.setErrorMessage(jsonObject.optString("errorMessage"));
            error.setTimestamp(jsonObject.getLong("timestamp"));
            return error;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
