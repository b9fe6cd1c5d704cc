/*
 * Builds and posts requests to a remote API. Each send method forms a URL from the current base
 * URL and a fixed path. Most of them serialize their arguments as JSON, run the text through
 * Encrypt.encrypt with the app ID, and pass it to a shared posting routine along with the current
 * header map. The header map is built at construction and rebuilt on each user-changed event, so
 * later requests carry the latest user details. Results arrive asynchronously at the caller's
 * Listener, and a null listener means the result is dropped.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpPoster;
import unnamed.Subscribe;

class ServerCommunicater {

    private static final String TAG = ServerCommunicater.class.getName();
    /**
     * Each send method reads this when it forms its URL, so a change made through setBaseUrl
     * affects only requests built afterwards.
     */
    private String baseUrl = null;
    /**
     * updateHeaders swaps in a whole new map rather than editing this one, and sendOfflineBulk
     * copies it before adding its own header.
     */
    private HashMap<String, String> headers = null;

    ServerCommunicater(String baseUrl, GrowthyContext context) {
        this.baseUrl = baseUrl;
        // This must be assigned before updateHeaders runs, because that method reads the app ID,
        // user, status and market code from it.
        this.context = context;
        updateHeaders();
    }

    String getBaseUrl() {
        return baseUrl;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private GrowthyContext context;

    /**
     * Called for each user-changed event delivered to this subscriber; it rebuilds the headers so
     * later requests carry the new user ID.
     */
    @Subscribe
    public void onGrowthyUserChanged(GrowthyUserChangedEvent event) {
        updateHeaders();
    }

    private void updateHeaders() {
        // The user-agent string combines device details with the app ID, the stored UUID, user ID,
        // status and market code; on its first call UUIDManager may create and save the UUID.
        String ua = DeviceInfos.buildUserAgent(context.getApplicationContext(),
                context.getAppId(), UUIDManager.getUuid(context.getApplicationContext()),
                context.getUserId(), context.getStatus(), context.getMarketCode());
        LogUtil.debug(TAG, "X-Growthy-UA : " + ua);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("X-Growthy-App-ID", context.getAppId());
        // The user-agent value goes through Encrypt.encrypt with the app ID, while the app ID
        // header itself is sent as is.
        map.put("X-Growthy-UA", Encrypt.encrypt(context.getAppId(), ua));
        this.headers = map;
    }

    public static interface Listener {

        /**
         * Receives the response stream, status code and exception exactly as the poster reports
         * them.
         */
        public void onResult(InputStream bodyStream, int responseCode, Exception e);
    }

    /**
     * Heart Beat API call.
     */
    public void sendHeartbeat(Listener listener) {
        String url = baseUrl + "/v2/common/heartbeat";
        // The heartbeat and new-account calls send an empty string as the body, which is not
        // passed through Encrypt.
        sendRequest(url, null, "", listener);
    }

    public void sendNewAccount(Listener listener) {
        String url = baseUrl + "/v2/common/new-account";
        sendRequest(url, null, "", listener);
    }

    public void sendPlayTime(long playTime, Listener listener) {
        String url = baseUrl + "/v2/common/time/play";
        try {
            JSONObject body = new JSONObject();
            // The body is, for example, {"playTime":120}. If a JSONException occurs, it is only
            // logged, no request is sent, and the listener is never called.
            body.put("playTime", playTime);
            sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    public void sendReturnTime(long returnTime, Listener listener) {
        String url = baseUrl + "/v2/common/time/return";
        try {
            JSONObject body = new JSONObject();
            body.put("returnTime", returnTime);
            sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    public void sendLaunchEvent(String appKey, String launchParam, Listener listener) {
        String url = baseUrl + "/v2/event/launch";
        try {
            JSONObject body = new JSONObject();
            body.put("type", appKey);
            body.put("trackId", launchParam);
            sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    public void sendAdTrack(String trackId, boolean optoutFlag, Listener listener) {
        String url = baseUrl + "/v2/common/ad-track";
        try {
            JSONObject body = new JSONObject();
            body.put("adTrackId", trackId);
            body.put("isAdTrack", optoutFlag);
            sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    public void sendInstallEvent(String referralUrl, Listener listener) {
        String url = baseUrl + "/v2/event/install";
        try {
            JSONObject body = new JSONObject();
            body.put("referrer", referralUrl);
            sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    public void sendProfile(JSONObject profileData, boolean isUpdate, Listener listener) {
        // When isUpdate is true, the URL becomes baseUrl + "/v2/profile?update", a query key with
        // no value.
        String updateParam = isUpdate ? "?update" : "";
        String url = baseUrl + "/v2/profile" + updateParam;
        // profileData must be non-null, because calling toString on null throws a
        // NullPointerException before any request is made.
        sendRequest(url, null, Encrypt.encrypt(context.getAppId(), profileData.toString()),
                listener);
    }

    public void sendEvents(List<JSONObject> events, Listener listener) {
        String url = baseUrl + "/v2/event";
        JSONArray body = new JSONArray();
        // Events go into the array in list order. An empty list still posts "[]" after Encrypt,
        // and a null list throws.
        for (JSONObject event : events) {
            body.put(event);
        }
        sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
    }

    /**
     * The present-send, present-receive and sequence calls build the same kind of array body; only
     * the path differs.
     */
    public void sendPresentSend(List<JSONObject> events, Listener listener) {
        String url = baseUrl + "/v2/event/present/send";
        JSONArray body = new JSONArray();
        for (JSONObject event : events) {
            body.put(event);
        }
        sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
    }

    public void sendPresentReceive(List<JSONObject> events, Listener listener) {
        String url = baseUrl + "/v2/event/present/receive";
        JSONArray body = new JSONArray();
        for (JSONObject event : events) {
            body.put(event);
        }
        sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
    }

    public void sendSequenceEvents(List<JSONObject> events, Listener listener) {
        final String url = baseUrl + "/v2/event/sequence";
        JSONArray body = new JSONArray();
        for (JSONObject event : events) {
            body.put(event);
        }
        sendRequest(url, null, Encrypt.encrypt(context.getAppId(), body.toString()), listener);
    }

    public void sendOfflineBulk(List<String> contents, Listener listener) {
        // Unlike the other calls, this path has no /v2 prefix and its body is not passed through
        // Encrypt.
        String url = baseUrl + "/offline/bulk";
        // Copying keeps the extra content-type header out of the shared map that every other
        // request uses.
        HashMap<String, String> mergeHeaders = new HashMap<String, String>(headers);
        mergeHeaders.put("Content-type", "plain/text");

        StringBuilder body = new StringBuilder();
        // The strings are joined with newlines and there is no trailing newline: ["a","b"] gives
        // "a\nb", and an empty list gives "".
        for (int i = 0; i < contents.size(); i++) {
            body.append(contents.get(i));
            if (i < contents.size() - 1) {
                body.append('\n');
            }
        }
        sendRequestWithHeaders(url, null, mergeHeaders, body.toString(), listener);
    }

    private void sendRequest(String url, final Map<String, String> params, String content,
            final Listener listener) {
        // This reads the headers field at call time, so the request uses whatever map the latest
        // updateHeaders call produced.
        sendRequestWithHeaders(url, params, headers, content, listener);
    }

    private void sendRequestWithHeaders(String url, final Map<String, String> params,
            final Map<String, String> headers, String content, final Listener listener) {

        HttpPoster.postAsync(false, url, params, headers, content, new HttpPoster.ResponseCallback() {

            @Override
            public void onResult(InputStream bodyStream, int responseCode, Exception e) {
                // The callback logs the status code and then forwards all three values unchanged
                // to the listener.
                LogUtil.debug(TAG, "sendRequestAsyncGet onResponse code : " + responseCode);
                if (listener != null) {
                    listener.onResult(bodyStream, responseCode, e);
                }
            }
        });
    }
}
