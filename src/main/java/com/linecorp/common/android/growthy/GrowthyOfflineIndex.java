/*
 * One pending offline record: a type tag, its JSON body, and the wall-clock time in milliseconds
 * when it was built.
 */
package com.linecorp.common.android.growthy;

import java.io.Serializable;

import org.json.JSONObject;

class GrowthyOfflineIndex implements Serializable {

    public String type;
    public JSONObject body;
    public long timestamp;

    GrowthyOfflineIndex(String type, JSONObject body) {
        this.type = type;
        this.body = body;
        this.timestamp = System.currentTimeMillis();
    }
}
