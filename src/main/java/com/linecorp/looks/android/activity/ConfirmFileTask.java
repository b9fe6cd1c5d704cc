/*
 * Runnable that delivers a captured File to a captured ValueCallback2 when run. This lets the
 * hand-off be scheduled and then run on whatever thread executes the task.
 */
package com.linecorp.looks.android.activity;

import java.io.File;

import unnamed.ValueCallback2;

final class ConfirmFileTask implements Runnable {

    private final ValueCallback2<File> callback;

    private final File file;

    private ConfirmFileTask(final ValueCallback2<File> callback, final File file) {
        this.callback = callback;
        this.file = file;
    }

    public static Runnable create(final ValueCallback2<File> callback, final File file) {
        return new ConfirmFileTask(callback, file);
    }

    @Override
    public void run() {
        callback.call(file);
    }

}
