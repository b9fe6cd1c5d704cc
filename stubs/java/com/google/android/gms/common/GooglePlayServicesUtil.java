// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which
// can't be had. This host has no Play services; the stand-in answers as if they were present.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services availability check.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always ConnectionResult.SUCCESS: the GoogleCloudMessaging stand-in is always there.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
