/*
 * Runnable that calls LooksApp.initComponents, on the thread that LooksApp.startComponentInit
 * starts for it.
 */
package com.linecorp.looks.android;

final class ComponentInitTask implements Runnable {
    private final LooksApp app;

    private ComponentInitTask(LooksApp app) {
        this.app = app;
    }

    public static Runnable create(LooksApp app) {
        return new ComponentInitTask(app);
    }

    @Override
    public void run() {
        app.initComponents();
    }
}
