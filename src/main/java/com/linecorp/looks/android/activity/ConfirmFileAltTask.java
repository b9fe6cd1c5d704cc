/*
 * Defers handing a File to a ValueCallback2: create captures both, and run makes the call, so the
 * delivery can be passed to anything that accepts a Runnable and then happens on whatever thread
 * runs it.
 */
package com.linecorp.looks.android.activity;

import java.io.File;

import unnamed.ValueCallback2;

final class ConfirmFileAltTask implements Runnable {

    private final ValueCallback2<File> callback;

    private final File file;

    private ConfirmFileAltTask(final ValueCallback2<File> callback, final File file) {
        this.callback = callback;
        this.file = file;
    }

    public static Runnable create(final ValueCallback2<File> callback, final File file) {
        return new ConfirmFileAltTask(callback, file);
    }

    @Override
    public void run() {
        callback.call(file);
    }

}
