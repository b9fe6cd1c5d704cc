/*
 * Helpers that read push fields from a bundle and build the pending intent that opens the app from
 * a notification. The string helpers return an empty string when their key is absent, or the app
 * name in the case of the title.
 */
package com.linecorp.looks.android.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;

import unnamed.SdkVersion;

public class NotificationUtils {

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * A present "tt" key holding null appends the text "null", because StringBuilder writes null
     * that way.
     */
    public static String createPushTitleString(Context context, Bundle data) {
        final StringBuilder pushTitle = new StringBuilder();

        if (data.containsKey("tt")) {
            pushTitle.append(data.getString("tt"));
        } else {
            pushTitle.append(getAppName(context));
        }

        return pushTitle.toString();
    }

    @SuppressWarnings("unused")
    public static String createContentTextString(Bundle data) {
        return data.getString("content");
    }

    /**
     * Returns "" rather than null when "bt" is missing.
     */
    public static String createBigPictureUrlString(Bundle data) {
        StringBuilder bigPictureUrlStringBuilder = new StringBuilder();
        if (data.containsKey("bt")) {
            bigPictureUrlStringBuilder.append(data.getString("bt"));
        }
        return bigPictureUrlStringBuilder.toString();
    }

    public static String createLargeIconUrlString(Bundle data) {
        StringBuilder largeIconUrlStringBuilder = new StringBuilder();
        if (data.containsKey("ic")) {
            largeIconUrlStringBuilder.append(data.getString("ic"));
        }
        return largeIconUrlStringBuilder.toString();
    }

    /**
     * Request code 8001 is fixed, so an equal intent (same component and data) reuses one pending
     * intent. On Jelly Bean and later that pending intent is cancelled and recreated; on earlier
     * versions it is updated in place. FLAG_IMMUTABLE stops other apps from filling in the intent.
     */
    public static PendingIntent getPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context,
                8001,
                intent,
                (SdkVersion.isJellyBeanOrLater() ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT) | PendingIntent.FLAG_IMMUTABLE);
    }

    public static Bitmap resizeBigIconBitmapIfNecessary(Context context, Bitmap bigIconBitmap) {
        return bigIconBitmap;
    }

    /**
     * Returns the shorter screen side, so the result does not depend on orientation: a 1080x1920
     * screen gives 1080 either way.
     */
    public static int getScreenDisplayWidth(Context context) {
        DisplayMetrics metrics = LooksApp.getAppContext().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
