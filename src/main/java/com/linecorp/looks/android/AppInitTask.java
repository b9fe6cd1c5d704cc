/*
 * Runnable that calls LooksApp.initDeferred, so that work runs on the background thread
 * LooksApp.onCreate starts for it.
 */
package com.linecorp.looks.android;

final class AppInitTask implements Runnable {
    private final LooksApp app;

    private AppInitTask(LooksApp app) {
        this.app = app;
    }

    public static Runnable create(LooksApp app) {
        return new AppInitTask(app);
    }

    @Override
    public void run() {
        app.initDeferred();
    }
}
