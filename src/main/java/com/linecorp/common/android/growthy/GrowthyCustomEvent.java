/*
 * Holds a custom event's name and parameter object, and toJson turns them into a JSON object with
 * "eventName" and "params" keys.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom event.
 */
final class GrowthyCustomEvent extends GrowthyEvent {

    private String mName;
    private JSONObject params;

    public GrowthyCustomEvent(String name, JSONObject params) {
        this.mName = name;
        this.params = params;

    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventName", mName);
        // A null params leaves the key out, because JSONObject.put with a null value removes the
        // name.
        jsonObject.put("params", params);
        return jsonObject;
    }
}
