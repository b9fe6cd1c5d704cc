/*
 * Builds the JSON for one sequence event from seqName, seqValue and userState, plus an extra
 * object filled entry by entry from the map. A null map still gives an empty extra object, so the
 * extra key is always present and its values stay strings.
 */
package com.linecorp.common.android.growthy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class GrowthySequentialEvent extends GrowthyEvent {
    /**
     * The Sequence name.
     * */
    private String mName;
    /**
     * The Sequence value.
     * */
    private String mValue;
    private int userState;
    private Map<String, String> extra;

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("seqName", mName);
        object.put("seqValue", mValue);
        object.put("userState", userState);
        JSONObject extraJson = new JSONObject();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                extraJson.put(entry.getKey(), entry.getValue());
            }
        }
        object.put("extra" , extraJson);
        return object;
    }
}
