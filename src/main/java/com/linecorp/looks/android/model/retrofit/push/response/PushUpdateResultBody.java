/*
 * Device registration reply: device id, token and a notification-off flag.
 */
package com.linecorp.looks.android.model.retrofit.push.response;

public class PushUpdateResultBody {
    public String deviceId;
    public String deviceToken;
    public boolean notiOff;
}
