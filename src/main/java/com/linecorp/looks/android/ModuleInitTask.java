/*
 * Single shared Runnable that sets up the LocalIntensityStore singleton; LooksApp.onCreate starts
 * it on a thread of its own.
 */
package com.linecorp.looks.android;

import unnamed.LocalIntensityStore;

final class ModuleInitTask implements Runnable {
    private static final ModuleInitTask INSTANCE = new ModuleInitTask();

    private ModuleInitTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        LocalIntensityStore.getInstance().init();
    }
}
