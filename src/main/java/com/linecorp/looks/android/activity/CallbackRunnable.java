package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;

/**
 * Defers a null result to the stored callback so it can be posted and run later.
 */
final class CallbackRunnable implements Runnable {
    private final ValueCallback2 callback;

    private CallbackRunnable(final ValueCallback2 callback) {
        this.callback = callback;
    }

    public static Runnable create(final ValueCallback2 callback) {
        return new CallbackRunnable(callback);
    }

    @Override
    public void run() {
        this.callback.call(null);
    }
}
