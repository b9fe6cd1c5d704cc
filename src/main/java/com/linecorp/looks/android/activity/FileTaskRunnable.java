package com.linecorp.looks.android.activity;

import java.io.File;

import unnamed.ValueCallback2;

/**
 * Delivers a file to a callback when run, which allows
 * posting it to another thread.
 */
final class FileTaskRunnable implements Runnable {
    private final ValueCallback2 callback;
    private final File file;

    private FileTaskRunnable(final ValueCallback2 callback, final File file) {
        this.callback = callback;
        this.file = file;
    }

    public static Runnable create(final ValueCallback2 callback, final File file) {
        return new FileTaskRunnable(callback, file);
    }

    @Override
    public void run() {
        this.callback.call(this.file);
    }
}
