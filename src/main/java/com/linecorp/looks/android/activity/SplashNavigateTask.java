package com.linecorp.looks.android.activity;

/**
 * Holds a category name and a look name so the camera can be launched with them later.
 */
final class SplashNavigateTask implements Runnable {

    private final SplashActivity activity;

    private final String categoryName;

    private final String lookName;

    private SplashNavigateTask(final SplashActivity activity, final String categoryName, final String lookName) {
        this.activity = activity;
        this.categoryName = categoryName;
        this.lookName = lookName;
    }

    public static Runnable create(final SplashActivity activity, final String categoryName, final String lookName) {
        return new SplashNavigateTask(activity, categoryName, lookName);
    }

    @Override
    public void run() {
        activity.launchCamera(categoryName, lookName);
    }

}
