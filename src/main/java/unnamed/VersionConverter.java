/*
 * Converts AppInfoData to and from JSON. Five string fields map one to one, and the extras map
 * travels as a JSON string stored inside the object. Parsing unwraps an optional "result" object,
 * requires version and defaults the other fields to "". Both the built JSON and the input text are
 * written to the debug log.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionConverter extends JsonConverter<AppInfoData> {

    @Override
    public JSONObject toJsonObject(AppInfoData source) throws JSONException {
        return buildVersionJson(source);
    }

    @Override
    public AppInfoData parseJson(String json) {
        return parseVersion(json);
    }

    public JSONObject buildVersionJson(AppInfoData source) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("version", source.version);
        json.put("versionCode", source.versionCode);
        json.put("marketAppLink", source.marketAppLink);
        json.put("marketBrowserLink", source.marketBrowserLink);
        json.put("marketShortUrl", source.marketShortUrl);

        if (source.getExtras() != null) {
            // Extras are encoded as text: the map {k: v} is written as the string {"k":"v"}, not
            // as a nested object, and parseVersion decodes that string again.
            json.put("extras", new JSONObject(source.getExtras()).toString());
        }
        LogHolder.logger.debug("parseToJson:" + json.toString());
        return json;
    }

    public AppInfoData parseVersion(String json) {
        try {
            LogHolder.logger.debug("parseToModel:" + json);
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                jsonObject = jsonObject.getJSONObject("result");
            }
            AppInfoData version = new AppInfoData();
            // version is the only required field, and a missing one throws; the other four become
            // "" when absent.
            version.version = jsonObject.getString("version");
            version.versionCode = jsonObject.optString("versionCode");
            version.marketAppLink = jsonObject.optString("marketAppLink");
            version.marketBrowserLink = jsonObject.optString("marketBrowserLink");
            version.marketShortUrl = jsonObject.optString("marketShortUrl");
            // optString also returns an object value as its text, so extras given as a nested
            // object parse the same way. extras is set only when StringUtil2.isNotEmpty accepts
            // the text, and each extra value is read with getString.
            String extrasStr = jsonObject.optString("extras");
            if (StringUtil2.isNotEmpty(extrasStr)) {
                JSONObject extraJsonObject = new JSONObject(extrasStr);
                Iterator<String> itr = extraJsonObject.keys();
                Map<String, String> extras = new HashMap<String, String>();
                while (itr.hasNext()) {
                    String k = itr.next();
                    extras.put(k, extraJsonObject.getString(k));
                }
                version.setExtras(extras);
            }
            return version;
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
