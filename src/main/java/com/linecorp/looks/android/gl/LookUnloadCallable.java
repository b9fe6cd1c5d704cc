package com.linecorp.looks.android.gl;

import unnamed.ResultCallable;

/**
 * Stateless shared instance giving the blend type -1 that marks a texture slot with no blend mode.
 */
final class LookUnloadCallable implements ResultCallable {
    private static final LookUnloadCallable INSTANCE = new LookUnloadCallable();

    private LookUnloadCallable() {
    }

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        return -1;
    }
}
