/*
 * Counts started activities in one static counter shared by every subclass, so analytics start
 * when an activity starts from a count of zero and stop when a stop brings the count back to zero.
 * onStart checks before it increments and onStop decrements before it checks. When one of the
 * app's activities opens another, the new one starts before the old one stops, so the count does
 * not reach zero between them. Every start and stop is also passed to lookStats.
 */
package com.linecorp.looks.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tune.Tune;

import unnamed.AppComponents;
import unnamed.GrowthyAnalytics;

public class BaseActivity extends AppCompatActivity {

    private static int startedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (isAppInBackground()) {
            // app resume
            GrowthyAnalytics.start();
        }

        startedCount += 1;
        super.onStart();

        AppComponents.getInstance().lookStats.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Receive referral source and install referrer
            Tune.getInstance().setReferralSources(this);
            // Measure Session
            Tune.getInstance().measureSession();
        } catch (Exception exception) {
            // do nothing
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The guard keeps the count at zero or above, even if onStop runs without a matching
        // onStart.
        if (startedCount > 0) {
            startedCount = startedCount - 1;
        }
        if (isAppInBackground()) {
            GrowthyAnalytics.stop();
        }

        AppComponents.getInstance().lookStats.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // no activity of the app is started
    private boolean isAppInBackground() {
        return BaseActivity.startedCount == 0;
    }

}
