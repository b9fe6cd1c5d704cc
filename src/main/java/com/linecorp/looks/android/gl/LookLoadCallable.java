package com.linecorp.looks.android.gl;

import unnamed.ResultCallable;

/**
 * Stateless shared instance giving the empty path that marks a texture slot with nothing loaded.
 */
final class LookLoadCallable implements ResultCallable {
    private static final LookLoadCallable INSTANCE = new LookLoadCallable();

    private LookLoadCallable() {
    }

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        return "";
    }
}
