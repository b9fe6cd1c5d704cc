// Stand-in for the Tune attribution SDK (com.tune.Tune), which can't be had. It measures nothing.
package com.tune;

import android.app.Activity;
import android.content.Context;

/**
 * Tune stand-in: init makes the instance that getInstance returns (null before init).
 */
public class Tune {
    private static Tune instance = null;

    private Tune() {
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune();
        return instance;
    }

    public static synchronized Tune getInstance() {
        return instance;
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }
}
