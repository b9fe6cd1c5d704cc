/*
 * Turns an incoming push payload bundle into a status-bar notification. handleMessage drops the
 * message when the payload's device token does not match the local token hash, or when the stored
 * notification-off flag is set. Otherwise it builds a SplashActivity intent, picks the title, text
 * and image keys from the bundle, and passes them to NotificationHelper. Any exception on the way
 * is caught and printed, so a bad payload simply produces no notification.
 */
package com.linecorp.looks.android.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.activity.SplashActivity;

import unnamed.AppComponents;
import unnamed.Logger;
import unnamed.StringUtil;

public class GcmMessageHandler {

    public static final String TAG = GcmMessageHandler.class.getSimpleName();

    public static void handleMessage(Bundle data) {
        if (data != null) Logger.debug(data.toString());

        try {
            // A null bundle fails inside this check and lands in the catch below.
            if (!checkDeviceToken(data)) return;

            // A set notification-off flag drops the message silently.
            if (AppComponents.getInstance().lookStats.notificationOff.get()) return;

            Context context = LooksApp.getAppContext();
            Intent intent = createLaunchingIntent(context, data);
            String title = data.getString("tlt");
            String contentText = data.getString("content");
            // With no title key, the content becomes the title and the body is emptied; for
            // example, tlt absent and content "Sale" gives title "Sale" and text "".
            if (StringUtil.isNullOrEmpty(title)) {
                title = contentText;
                contentText = "";
            }
            NotificationHelper.triggerNotificationBar(context,
                    intent,
                    data,
                    title,
                    contentText,
                    data.getString("ic"),
                    getImgString(data, context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent createLaunchingIntent(Context context, Bundle data) {
        Intent intent;
        String action = data.getString("action");
        intent = new Intent(context, SplashActivity.class);

        // Without an action the intent only opens SplashActivity; with one, its URI string rides
        // along as the intent data.
        if (action != null) {
            intent.setData(Uri.parse(action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private static String getImgString(Bundle data, Context context) {
        // Picks the large image only when both keys exist and screen density is at least 2.0; for
        // example, density 1.5 gives img, and img_b alone with no img gives null.
        if (data.getString("img_b") != null) {
            if ((data.getString("img") != null) && (2.0 <= context.getResources().getDisplayMetrics().density)) {
                return data.getString("img_b");
            } else {
                return data.getString("img");
            }
        } else {
            return data.getString("img");
        }
    }


    /* device token이 다르면 push 처리하지 않는다. */
    private static boolean checkDeviceToken(Bundle data) {
        String deviceToken = data.getString("dTk");
        String deviceHash = PushUtils.getDeviceTokenHash();

        // True when the payload has no token or its token equals the local hash; for example, dTk
        // "abc" with hash "xyz" returns false.
        return !(!StringUtil.isNullOrEmpty(deviceToken) && !StringUtil.isNullOrEmpty(deviceToken) && !deviceHash.equals(deviceToken));
    }

    /**
     * Writes each key and its value on its own line between start and end markers.
     */
    private static String toStringPushMessage(Bundle data) {
        StringBuilder sb = new StringBuilder();

        sb.append("==== Push Start ====");
        sb.append("\n");
        for (String key : data.keySet()) {
            String value = String.valueOf(data.get(key));
            sb.append(key).append(" = ").append(value).append("\n");
        }
        sb.append("==== Push End ====");

        return sb.toString();
    }
}
