// Stand-in for the Facebook SDK entry class (com.facebook.FacebookSdk), which can't be had.
package com.facebook;

import android.content.Context;

/**
 * Facebook SDK stand-in: initialising does nothing.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
