/*
 * Stores one present sent between two user IDs and writes it as JSON under the keys fromMid,
 * toMid, type, content and tag. type is written through its Role value, so it must be non-null
 * when toJson is called.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Role;

class GrowthyPresentEvent extends GrowthyEvent {
    /**
     * The sender’s user id.
     * */
    private String fromMid;
    /**
     * The recipient’s user id.
     * */
    private String toMid;
    /** PresentType. */
    private Role type;
    private String content;
    private String mTag;

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("fromMid", fromMid);
        object.put("toMid", toMid);
        object.put("type", type.getValue());
        object.put("content", content);
        object.put("tag", mTag);
        return object;
    }
}
