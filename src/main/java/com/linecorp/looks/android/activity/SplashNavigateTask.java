package com.linecorp.looks.android.activity;

/**
 * Holds a path and a name so the camera can be launched with them later.
 */
final class SplashNavigateTask implements Runnable {

    private final SplashActivity activity;

    private final String path;

    private final String name;

    private SplashNavigateTask(final SplashActivity activity, final String path, final String name) {
        this.activity = activity;
        this.path = path;
        this.name = name;
    }

    public static Runnable create(final SplashActivity activity, final String path, final String name) {
        return new SplashNavigateTask(activity, path, name);
    }

    @Override
    public void run() {
        // The path comes before the name, matching launchCamera's parameters.
        activity.launchCamera(path, name);
    }

}
