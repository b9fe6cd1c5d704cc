/*
 * Carries a profile JSON object and an update flag, which GrowthyOnlineManager passes unchanged to
 * the profile upload and its retries.
 */
package com.linecorp.common.android.growthy;

import org.json.JSONObject;

final class GrowthyProfileEvent extends GrowthyEvent {
    private JSONObject profile;
    private boolean update;

    public JSONObject getProfile() {
        return profile;
    }

    public boolean isUpdate() {
        return update;
    }
}
