/*
 * Request body for the /v1/devices call, carrying the device token, the device hash and the push
 * on/off flag, all set once in the constructor.
 */
package com.linecorp.looks.android.model.retrofit.push.request;

public class PushUpdateParam {

    String deviceToken, deviceHash;
    boolean usePushNotification;

    public PushUpdateParam(String deviceToken, String deviceHash, boolean usePushNotification) {
        this.deviceToken = deviceToken;
        this.deviceHash = deviceHash;
        this.usePushNotification = usePushNotification;
    }
}
