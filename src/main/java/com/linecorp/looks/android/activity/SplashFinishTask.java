/*
 * Runnable that calls showSplash on the captured SplashActivity when run, so the call can be
 * deferred by posting the task.
 */
package com.linecorp.looks.android.activity;

final class SplashFinishTask implements Runnable {

    private final SplashActivity activity;

    private SplashFinishTask(final SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(final SplashActivity activity) {
        return new SplashFinishTask(activity);
    }

    @Override
    public void run() {
        activity.showSplash();
    }

}
