/*
 * Returns true only when Build.FINGERPRINT is exactly "robolectric", as under the Robolectric test
 * runner.
 */
package com.linecorp.looks.android;

import android.os.Build;

public class DeviceCheck {

    public static boolean isRobolectric() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

}
