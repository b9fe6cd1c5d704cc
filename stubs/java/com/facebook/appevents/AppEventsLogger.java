// Stand-in for the Facebook app events logger (com.facebook.appevents.AppEventsLogger), which
// can't be had. It sends no events.
package com.facebook.appevents;

import android.content.Context;

/**
 * App events stand-in: activating the app does nothing.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
